package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's endpoints for lead groups, tasks and meetings (stubs/server): rows kept
 * in the store's tables lead_group, taskschedule and meetingschedule, under the app's own column names.
 */
final class Groups {

    static final String GROUP = "lead_group_name,lead_source,lead_group_date,purpose,phone,notes,isPrivate";
    static final String TASK = "subject,statusId,priorityId,startDt,endDt,eventId,leadId,type,reminderSet,reminderDt,reminderTime";
    static final String MEETING = "subject,location,leads,meetingDt,startTime,endTime,reminder,note";
    static final String[] RANGES = {"", "-7D", "-14D", "-1M", "-3M", "-6M", "-9M", "-12M", "<", "7D", "14D", "1M", "3M", "6M",
            "9M", "12M", ">"};
    static final String[] LABELS = ("Today,Past Week,Past 2 Weeks,Past 1 Month,Past 3 Months,Past 6 Months,Past 9 Months,Past 12 Months,"
            + "Older Than 1 Year,Next Week,Next 2 Weeks,Next 1 Month,Next 3 Months,Next 6 Months,Next 9 Months,Next 12 Months,More Than 1 Year").split(",");

    private Groups() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("getLeadGroupListwithin_Enterprise_android.php", Groups::groupList);
        routes.put("getAddLeadGroup.php", r -> obj("addLeadGroup", saveGroup(r.json("addLeadGroup"), null)));
        routes.put("updateLeadGroup.php", r -> obj("updateLeadGroup", saveGroup(r.json("updateLeadGroup"),
                find("lead_group", "id", str(r.json("updateLeadGroup"), "leadGroupId")))));
        routes.put("getLeadGroupDetail.php", Groups::groupDetail);
        routes.put("getTaskList.php", Groups::taskList);
        routes.put("getAddTask.php", r -> obj("addTask", save("taskschedule", r.json("addTask"), TASK, null)));
        routes.put("updateTask.php", r -> obj("updateTask", save("taskschedule", r.json("updateTask"), TASK, existing("taskschedule", r.json("updateTask")))));
        routes.put("getTaskDetail.php", r -> obj("getTaskDetail", detail("taskschedule", r.json("taskDetail"), "taskDetail")));
        routes.put("getDeleteTask.php", r -> obj("deleteTask", delete("taskschedule", r.json("deleteTask"))));
        routes.put("getMeetingList.php", r -> obj("getMeetingList", obj("status", "YES", "meetingList",
                select("meetingschedule", m -> m.get("user_id").equals(str(r.json("meetingList"), "userId"))))));
        routes.put("getAddMeeting.php", r -> obj("addMeeting", save("meetingschedule", r.json("addMeeting"), MEETING, null)));
        routes.put("updateMeeting.php", r -> obj("updateMeeting", save("meetingschedule", r.json("updateMeeting"), MEETING,
                existing("meetingschedule", r.json("updateMeeting")))));
        routes.put("getMeetingDetail.php", r -> obj("getMeetingDetail", meetingDetail(r.json("meetingDetail"))));
        routes.put("getDeleteMeeting.php", r -> obj("deleteMeeting", delete("meetingschedule", r.json("deleteMeeting"))));
    }

    /**
     * The groups of the caller or of a team member reporting to them, dated within the range typeId names (17: today;
     * the past and next ranges leave today out), as one leadGroupArr entry.
     */
    static Object groupList(AppServer.Request r) {
        JsonObject sent = r.json("leadGroupList");
        String owner = str(sent, "selectedId").isEmpty() ? str(sent, "userId") : str(sent, "selectedId");
        Map<String, String> user = Store.user(owner);
        if (user == null || !owner.equals(str(sent, "userId")) && !str(sent, "userId").equals(user.get("reportsTo"))) {
            return obj("leadGroupList", obj("status", "NO", "error", "No such team member"));
        }
        int type = str(sent, "typeId").matches("\\d+") ? Integer.parseInt(str(sent, "typeId")) : 17;
        String range = type > 0 && type < RANGES.length ? RANGES[type] : "";
        LocalDate today = LocalDate.now();
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> g : select("lead_group", g -> owner.equals(g.get("user_id")))) {
            LocalDate day = LocalDate.parse(g.get("lead_group_date"));
            boolean past = range.startsWith("-");
            LocalDate bound = range.length() < 2 ? today : range.endsWith("D")
                    ? today.plusDays(Long.parseLong(range.replace("D", ""))) : today.plusMonths(Long.parseLong(range.replace("M", "")));
            boolean in = range.isEmpty() ? day.equals(today) : range.equals("<") ? day.isBefore(today.minusYears(1))
                    : range.equals(">") ? day.isAfter(today.plusYears(1))
                    : past ? !day.isBefore(bound) && day.isBefore(today) : day.isAfter(today) && !day.isAfter(bound);
            if (in) {
                Map<String, String> row = new LinkedHashMap<>(g);
                row.put("created_timestamp", g.get("id"));
                row.put("AddedFor", g.get("user_id"));
                row.put("count_lead", String.valueOf(select("lead", l -> g.get("id").equals(l.get("eventId"))).size()));
                list.add(row);
            }
        }
        return obj("leadGroupList", obj("status", "YES", "leadGroup", List.of(obj(
                "userDetailArr", obj("created_timestamp", owner, "first_name", user.get("firstName"), "last_name", user.get("lastName")),
                "leadGroupArr", List.of(obj("name", LABELS[range.isEmpty() ? 0 : type], "ListArray", list))))));
    }

    /** A new group (row null) or the changes to one; its name is required and its date is yyyy-MM-dd. */
    static Object saveGroup(JsonObject sent, Map<String, String> row) {
        if (str(sent, "lead_group_name").trim().isEmpty() || !str(sent, "lead_group_date").matches("\\d{4}-\\d{2}-\\d{2}")) {
            return obj("status", "NO", "error", "A group name and a date are required");
        }
        if (row == null && sent.has("leadGroupId")) {
            return obj("status", "NO", "error", "No such group");
        }
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("id", str(sent, "createdTimeStamp").isEmpty() ? Store.nextId() : str(sent, "createdTimeStamp"));
            row.put("user_id", str(sent, "userId"));
            row.put("createdTimeStamp", row.get("id"));
            Store.rows("lead_group").add(row);
        }
        for (String key : GROUP.split(",")) {
            if (sent.has(key)) row.put(key, str(sent, key));
        }
        row.put("contact_person", str(sent, "contactPerson"));
        row.put("updatedTimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        return obj("status", "YES", "leadGroupId", row.get("id"));
    }

    static Object groupDetail(AppServer.Request r) {
        Map<String, String> g = find("lead_group", "id", str(r.json("leadGroupDetail"), "leadGroupId"));
        return obj("getLeadGroupDetail", g == null ? obj("status", "NO", "error", "No such group") : obj("status", "YES", "leadGroupDetail", g));
    }

    /** The tasks of one event or group (eventId) or of one lead (leadId). */
    static Object taskList(AppServer.Request r) {
        JsonObject sent = r.json("taskList");
        String key = sent.has("eventId") ? "eventId" : "leadId";
        String id = str(sent, key);
        return obj("getTaskList", obj("status", "YES", "taskList", select("taskschedule", t -> !id.isEmpty() && id.equals(t.get(key)))));
    }

    /** A new row (row null) keyed by the created_timestamp the app sent, or the changes to a stored one. */
    static Object save(String table, JsonObject sent, String fields, Map<String, String> row) {
        if (str(sent, "subject").trim().isEmpty()) {
            return obj("status", "NO", "error", "A subject is required");
        }
        if (row == null && sent.has("updated_timestamp")) {
            return obj("status", "NO", "error", "No such record");
        }
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("created_timestamp", str(sent, "created_timestamp").isEmpty() ? Store.nextId() : str(sent, "created_timestamp"));
            row.put("user_id", str(sent, "userId"));
            Store.rows(table).add(row);
        }
        for (String key : fields.split(",")) {
            if (sent.has(key)) row.put(key, str(sent, key));
        }
        row.put("updated_timestamp", str(sent, "updated_timestamp").isEmpty() ? "0" : str(sent, "updated_timestamp"));
        if (row.containsKey("leads")) {
            List<String> names = new ArrayList<>();
            for (String leadId : row.get("leads").split(",")) {
                Map<String, String> lead = find("lead", "leadId", leadId.trim());
                if (lead != null) names.add((lead.get("firstName") + " " + lead.get("lastName")).trim());
            }
            row.put("leadName", String.join(", ", names));
        }
        return obj("status", "YES", "created_timestamp", row.get("created_timestamp"));
    }

    static Map<String, String> existing(String table, JsonObject sent) {
        return find(table, "created_timestamp", str(sent, "created_timestamp"));
    }

    static Object detail(String table, JsonObject sent, String key) {
        Map<String, String> row = existing(table, sent);
        return row == null ? obj("status", "NO", "error", "No such record") : obj("status", "YES", key, row);
    }

    /**
     * A meeting with its first lead (leadDetail: name, company and the lead's event) and the ids of its owner's meetings
     * just before and after it by date and start time (previousMeetingId, nextMeetingId; "" at either end).
     */
    static Object meetingDetail(JsonObject sent) {
        Map<String, String> row = existing("meetingschedule", sent);
        if (row == null) return detail("meetingschedule", sent, "meetingDetail");
        List<Map<String, String>> mine = select("meetingschedule", m -> row.get("user_id").equals(m.get("user_id")));
        mine.sort(Comparator.comparing(m -> m.getOrDefault("meetingDt", "").replaceAll("(..)/(..)/(....)", "$3$1$2") + m.get("startTime")));
        int at = mine.indexOf(row);
        Map<String, Object> out = new LinkedHashMap<>(row);
        out.put("previousMeetingId", at > 0 ? mine.get(at - 1).get("created_timestamp") : "");
        out.put("nextMeetingId", at < mine.size() - 1 ? mine.get(at + 1).get("created_timestamp") : "");
        Map<String, String> lead = find("lead", "leadId", row.getOrDefault("leads", "").split(",")[0].trim());
        if (lead != null) {
            String eventId = lead.getOrDefault("eventId", "");
            Map<String, String> event = Events.event(eventId) != null ? Events.event(eventId) : find("lead_group", "id", eventId);
            out.put("leadDetail", obj("firstName", lead.get("firstName"), "lastName", lead.get("lastName"), "company", lead.get("company"),
                    "eventName", event == null ? "" : event.getOrDefault("eventName", event.get("lead_group_name")),
                    "eventDate", event == null ? "" : event.getOrDefault("eventDate", event.get("lead_group_date"))));
        }
        return obj("status", "YES", "meetingDetail", out);
    }

    /** Only the user who added a row may delete it. */
    static Object delete(String table, JsonObject sent) {
        Map<String, String> row = existing(table, sent);
        if (row == null || sent.has("userId") && !str(sent, "userId").equals(row.get("user_id"))) {
            return obj("status", "NO", "error", row == null ? "No such record" : "Only its owner may delete it");
        }
        Store.rows(table).remove(row);
        return obj("status", "YES");
    }

    static Map<String, String> find(String table, String key, String value) {
        List<Map<String, String>> rows = select(table, row -> !value.isEmpty() && value.equals(row.get(key)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    static List<Map<String, String>> select(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : Store.rows(table)) {
            if (test.test(row)) rows.add(row);
        }
        return rows;
    }
}
