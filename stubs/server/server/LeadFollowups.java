package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's endpoints for a lead's follow-up (stubs/server): follow-up actions
 * done for leads (table "followup"), e-mails and drip campaigns sent to leads ("mail", "drip"),
 * the follow-up message templates offered for a lead's event, and the survey questions ("questionnaire").
 */
final class LeadFollowups {

    static final String[][] MASTER_ACTIONS = {{"1", "Call"}, {"2", "SMS"}, {"3", "Email"}};

    private LeadFollowups() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("getAllCustomFollowUpList.php", LeadFollowups::followUpList);
        routes.put("setFollowupActionCompleted.php", r -> obj("setFollowupActionCompleted", save(r.json("setFollowupActionCompleted"), "3")));
        routes.put("setFollowupActionCompletedPhone.php", r -> {
            JsonObject sent = r.json("setFollowupActionCompletedPhone");
            return obj("setfollowupActionCompletedPhone", save(sent, str(sent, "type")));
        });
        routes.put("setFollowupCustomActionCompleted.php", r -> {
            JsonObject sent = r.json("setFollowupCustomActionCompleted");
            return obj("setFollowupCustomActionCompleted", save(sent, str(sent, "followupAction")));
        });
        routes.put("getLeadFollowup.php", LeadFollowups::leadFollowup);
        routes.put("PersonalMessageEmailLeadPost.php", r -> obj("EmailSent", mail(r, "mail")));
        routes.put("PersonalMessageDripEmailLeadPost.php", r -> obj("DripEmail", mail(r, "drip")));
        routes.put("getDripEmailList.php", LeadFollowups::dripList);
        routes.put("getDripEmailDetail.php", LeadFollowups::dripDetail);
        routes.put("getDeleteDripEmail.php", r -> obj("getDeleteDripEmail",
                obj("status", Store.rows("drip").removeIf(d -> List.of(str(r.json("deleteDripEmail"), "drip_id").split(",")).contains(d.get("drip_id"))) ? "YES" : "NO")));
        routes.put("getQuestionnaire.php", r -> obj("getQuestionnaire", obj("status", "YES", "questionnaire", mine(Store.rows("questionnaire"), str(r.json("getQuestionnaire"), "UserId")))));
        routes.put("getFollowUpMessageList.php", LeadFollowups::messageList);
    }

    static List<Map<String, String>> mine(List<Map<String, String>> rows, String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (userId.equals(row.get("user_id"))) out.add(row);
        }
        return out;
    }

    static Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : Store.rows(table)) {
            if (value.equals(row.get(key))) return row;
        }
        return null;
    }

    static String actionName(String userId, String id) {
        for (String[] a : MASTER_ACTIONS) if (a[0].equals(id)) return a[1];
        Map<String, String> custom = find("followup_action", "id", id);
        return custom == null ? "Action " + id : custom.get("action");
    }

    /** A note on a stored follow-up (followup_id), or a new completed follow-up of the given action for a lead. */
    static Object save(JsonObject sent, String actionId) {
        String userId = str(sent, "userId");
        if (Store.user(userId) == null) return obj("status", "NO", "error", "No such user");
        Map<String, String> row = find("followup", "id", str(sent, "followup_id"));
        if (row != null) {
            if (!userId.equals(row.get("user_id"))) return obj("status", "NO", "error", "Not your follow-up");
            row.put("notes", str(sent, "notes"));
            return obj("status", "YES");
        }
        if (str(sent, "leadId").isEmpty()) return obj("status", "NO", "error", "No lead given");
        row = new LinkedHashMap<>();
        String date = str(sent, "callDt") + str(sent, "actiondate");
        row.putAll(Map.of("id", Store.nextId(), "user_id", userId, "event_id", str(sent, "eventId"), "lead_id", str(sent, "leadId"),
                "action_id", actionId, "leadName", (str(sent, "leadName") + str(sent, "leadname")).trim(), "subject", str(sent, "subject"),
                "toEmail", str(sent, "toEmail"), "phoneNumber", str(sent, "phonenumber"), "notes", str(sent, "notes")));
        row.putAll(Map.of("comment", str(sent, "comment"), "sentDt", date.isEmpty() ? LocalDate.now().toString() : date,
                "time", str(sent, "times"), "status", "completed", "sendType", "M"));
        Store.rows("followup").add(row);
        return obj("status", "YES", "id", row.get("id"));
    }

    /** Each user the asker sees (the asker and those reporting to them), by event and action, with the follow-ups done. */
    static Object followUpList(AppServer.Request r) {
        JsonObject sent = r.json("getAllCustomFollowUpList");
        String asker = str(sent, "userId");
        if (Store.user(asker) == null) return obj("getAllCustomActionFollowUpList", obj("status", "NO", "error", "No such user"));
        List<Object> users = new ArrayList<>();
        for (Map<String, String> u : Store.users()) {
            String userId = u.get("userId");
            if (!userId.equals(asker) && !asker.equals(u.get("reportsTo"))) continue;
            Set<String> eventIds = new LinkedHashSet<>();
            for (Map<String, String> e : mine(Store.rows("event"), userId)) eventIds.add(e.get("eventId"));
            List<Map<String, String>> done = mine(Store.rows("followup"), userId);
            for (Map<String, String> f : done) eventIds.add(f.get("event_id"));
            Set<String> actionIds = new LinkedHashSet<>();
            for (String[] a : MASTER_ACTIONS) actionIds.add(a[0]);
            for (Map<String, String> a : mine(Store.rows("followup_action"), userId)) actionIds.add(a.get("actionId"));
            for (Map<String, String> f : done) actionIds.add(f.get("action_id"));
            List<Object> events = new ArrayList<>();
            for (String eventId : eventIds) {
                Map<String, String> e = find("event", "eventId", eventId);
                List<Object> actions = new ArrayList<>();
                for (String actionId : actionIds) {
                    List<Object> rows = new ArrayList<>();
                    for (Map<String, String> f : done) {
                        if (f.get("event_id").equals(eventId) && f.get("action_id").equals(actionId)) {
                            Map<String, String> row = new LinkedHashMap<>(f);
                            row.put("userId", userId);
                            row.put("eventName", e == null ? "" : e.get("eventName"));
                            rows.add(row);
                        }
                    }
                    actions.add(obj("followupActionId", actionId, "followupActionName", actionName(userId, actionId), "followupActionList", rows));
                }
                events.add(obj("EventDetail", obj("event_id", eventId, "event_name", e == null ? eventId : e.get("eventName"), "type", "E"),
                        "followupActionList", actions));
            }
            users.add(obj("userDetail", obj("userId", userId, "firstName", u.get("firstName"), "lastName", u.get("lastName")),
                    "EventWiseFollowups", events));
        }
        return obj("getAllCustomActionFollowUpList", obj("status", "YES", "getFollowupActionCompletedList", users));
    }

    /** type "followuplist": the actions done for the lead; "followupdetails": those of one action. */
    static Object leadFollowup(AppServer.Request r) {
        JsonObject sent = r.json("getLeadFollowup");
        String userId = str(sent, "userId");
        Map<String, String> u = Store.user(userId);
        if (u == null) return obj("getLeadFollowup", obj("status", "NO", "error", "No such user"));
        List<Object> actions = new ArrayList<>();
        List<Object> details = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Map<String, String> f : mine(Store.rows("followup"), userId)) {
            if (!f.get("lead_id").equals(str(sent, "leadId"))) continue;
            if (seen.add(f.get("action_id"))) {
                actions.add(obj("followupActionId", f.get("action_id"), "followupActionName", actionName(userId, f.get("action_id"))));
            }
            if (f.get("action_id").equals(str(sent, "followupActionId"))) {
                boolean phone = f.get("action_id").equals("1") || f.get("action_id").equals("2");
                details.add(obj("leadName", f.get("leadName"), "sendDate", f.get(phone ? "phoneNumber" : f.get("action_id").equals("3") ? "subject" : "comment"),
                        "userName", u.get("firstName") + " " + u.get("lastName"), phone ? "callDt" : "sentDt", f.get("sentDt") + " 12:00:00"));
            }
        }
        return obj("getLeadFollowup", "followupdetails".equals(str(sent, "type"))
                ? obj("status", "YES", "followupDetails", details) : obj("status", "YES", "followupList", actions));
    }

    /** An e-mail (or a drip campaign) to the leads named in lead_id; attachments are kept by name. */
    static Object mail(AppServer.Request r, String table) {
        Map<String, String> f = r.fields;
        if (Store.user(f.getOrDefault("userId", "")) == null) return obj("status", "No", "msg", "No such user");
        if (f.getOrDefault("lead_id", "").isEmpty()) return obj("status", "No", "msg", "No lead selected");
        Map<String, String> row = new LinkedHashMap<>(f);
        row.put("user_id", f.get("userId"));
        row.put("drip_id", Store.nextId());
        row.put("attachments", String.join(",", r.files.keySet()));
        Store.rows(table).add(row);
        if (table.equals("mail")) Store.addEmails(f.get("userId"), -f.get("lead_id").split(",").length);
        for (String leadId : f.get("lead_id").split(",")) {
            Map<String, String> lead = find("lead", "leadId", leadId);
            Store.mail(lead == null ? leadId : lead.getOrDefault("email", leadId), f.get("subject"), f.get("body"));
        }
        return obj("status", "Yes", "msg", "drip".equals(table) ? "Drip e-mail scheduled" : "E-mail sent");
    }

    /** The user's templates ("followup_message") in two groups: those of the lead's event and those for all events (id 1). */
    static Object messageList(AppServer.Request r) {
        String userId = str(r.json("followUpMessageList"), "userId");
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Map<String, String> m : mine(Store.rows("followup_message"), userId)) {
            groups.computeIfAbsent(m.get("eventId"), e -> new ArrayList<>()).add(obj("eventId", m.get("eventId"),
                    "messageId", m.get("messageId"), "subject", m.get("subject"), "message", m.get("message")));
        }
        List<Object> list = new ArrayList<>();
        groups.values().forEach(g -> list.add(obj("followUpMessageList", g)));
        return obj("getFollowUpMessageList", Store.user(userId) == null ? obj("status", "NO") : obj("status", "YES", "eventFollowUpMessageList", list));
    }

    static Object dripList(AppServer.Request r) {
        List<Object> drips = new ArrayList<>();
        for (Map<String, String> d : mine(Store.rows("drip"), str(r.json("dripEmailList"), "user_id"))) {
            drips.add(obj("drip_id", d.get("drip_id"), "subject", d.get("subject")));
        }
        return obj("getDripEmailList", obj("status", "YES", "dripEmailList", drips));
    }

    static Object dripDetail(AppServer.Request r) {
        Map<String, String> d = find("drip", "drip_id", str(r.json("dripEmailDetail"), "drip_id"));
        if (d == null) return obj("getDripEmailDetail", obj("status", "NO", "error", "No such drip e-mail"));
        List<Object> leads = new ArrayList<>();
        for (String leadId : d.get("lead_id").split(",")) {
            Map<String, String> lead = find("lead", "leadId", leadId);
            leads.add(obj("leadName", lead == null ? leadId : (lead.getOrDefault("firstName", "") + " " + lead.getOrDefault("lastName", "")).trim()));
        }
        return obj("getDripEmailDetail", obj("status", "YES", "dripEmailDetail", obj("startDate", d.get("sdate"), "endDate", d.get("edate"),
                "interval", d.get("interval"), "subject", d.get("subject"), "body", d.get("body"), "leads", leads)));
    }
}
