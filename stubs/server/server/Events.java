package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's endpoints for events (stubs/server): a user's events (table "event",
 * the columns of the app's own event table, as Sync stores them), the events a user registered for
 * ("event_registration": user_id, eventId), the event's leads (table "lead", eventId) and the team
 * a user leads (accounts whose reportsTo is the user).
 */
final class Events {

    /** The event list's period labels; code n is label n, "17" (Today, the first load) is every period. */
    static final String[] PERIODS = {"Today", "Past Week", "Past 2 Weeks", "Past 1 Month", "Past 3 Months", "Past 6 Months",
            "Past 9 Months", "Past 12 Months", "Older Than 1 Year", "Next Week", "Next 2 Weeks", "Next 1 Month",
            "Next 3 Months", "Next 6 Months", "Next 9 Months", "Next 12 Months", "More Than 1 Year"};
    static final int[] DAYS = {7, 14, 30, 90, 180, 270, 365};
    static final String[] FIELDS = {"eventName", "location", "city", "state", "country", "eventDate", "eventEndDate", "purpose",
            "isPrivate", "contactPerson", "phone", "other_phone", "phone_ext", "notes"};

    private Events() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("getEventListwithin_Enterprise_android.php", r -> eventList(r.json("eventList"), false));
        routes.put("getRegisteredEvents.php", r -> eventList(r.json("eventList"), true));
        routes.put("getAddTeamMemberList_android.php", r -> team(str(r.json("user"), "userId")));
        routes.put("getAddEvent.php", Events::addEvent);
        routes.putIfAbsent("getEventDetail.php", r -> detail(str(r.json("eventDetail"), "eventId")));
        routes.put("updateEvent.php", Events::updateEvent);
        routes.put("getEventWiseLeadList_android.php", r -> leads(r.json("eventList")));
    }

    static Map<String, String> event(String eventId) {
        for (Map<String, String> e : Store.rows("event")) {
            if (eventId.equals(e.get("eventId"))) return e;
        }
        return null;
    }

    static List<Map<String, String>> eventLeads(String eventId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> lead : Store.rows("lead")) {
            if (eventId.equals(lead.get("eventId")) && !"D".equals(lead.get("sync_status"))) out.add(lead);
        }
        out.sort(Comparator.comparing(l -> (l.getOrDefault("firstName", "") + " " + l.getOrDefault("lastName", "")).toLowerCase()));
        return out;
    }

    static String period(String date) {
        long days;
        try {
            days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
        } catch (RuntimeException e) {
            days = 0;
        }
        if (days == 0) return PERIODS[0];
        int i = 0;
        while (i < DAYS.length && Math.abs(days) > DAYS[i]) i++;
        return PERIODS[(days < 0 ? 1 : 9) + i];
    }

    /** selectedId's events (a team member's, or the user's own), or the events the user registered for, by period. */
    static Object eventList(JsonObject sent, boolean registered) {
        String userId = str(sent, "userId");
        String ownerId = registered || str(sent, "selectedId").isEmpty() ? userId : str(sent, "selectedId");
        Map<String, String> owner = Store.user(ownerId);
        if (owner == null) return obj("eventList", obj("status", "NO", "error", "No such user"));
        List<String> ids = new ArrayList<>();
        for (Map<String, String> r : Store.rows("event_registration")) {
            if (userId.equals(r.get("user_id"))) ids.add(r.get("eventId"));
        }
        int code = str(sent, "typeId").matches("\\d+") ? Integer.parseInt(str(sent, "typeId")) : 17;
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        if (code > 0 && code < 17) groups.put(PERIODS[code], new ArrayList<>());
        List<Map<String, String>> events = new ArrayList<>(Store.rows("event"));
        events.sort(Comparator.comparing(e -> e.getOrDefault("eventDate", "")));
        for (Map<String, String> e : events) {
            boolean listed = registered ? ids.contains(e.get("eventId")) : ownerId.equals(e.get("user_id"));
            String p = period(e.get("eventDate"));
            if (!listed || "D".equals(e.get("sync_status")) || code > 0 && code < 17 && !p.equals(PERIODS[code])) continue;
            groups.computeIfAbsent(p, k -> new ArrayList<>()).add(obj("eventId", e.get("eventId"), "eventName", e.get("eventName"),
                    "location", e.get("location"), "city", e.get("city"), "eventDate", e.get("eventDate"),
                    "Agenda", e.getOrDefault("Agenda", ""), "AddedFor", e.get("user_id"), "b_social", "0", "organizerId", e.get("user_id"),
                    "count_lead", String.valueOf(eventLeads(e.get("eventId")).size())));
        }
        if (groups.isEmpty()) groups.put(PERIODS[0], new ArrayList<>());
        List<Object> eventWise = new ArrayList<>();
        groups.forEach((name, list) -> eventWise.add(obj("name", name, "ListArray", list)));
        return obj("eventList", obj("status", "YES", "eventArr", List.of(obj("userDetailArr", obj("created_timestamp", ownerId,
                "first_name", owner.get("firstName"), "last_name", owner.get("lastName")), "eventWiseArr", eventWise))));
    }

    /** The user and the accounts that report to the user. */
    static Object team(String userId) {
        if (Store.user(userId) == null) return obj("AddTeamMember", obj("status", "NO", "error", "No such user"));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> u : Store.users()) {
            if (userId.equals(u.get("userId")) || userId.equals(u.get("reportsTo"))) {
                list.add(obj("created_timestamp", u.get("userId"), "first_name", u.get("firstName"), "last_name", u.get("lastName"), "email", u.get("email")));
            }
        }
        return obj("AddTeamMember", obj("status", "YES", "AddTeamMemberList", list));
    }

    static Object addEvent(AppServer.Request r) {
        JsonObject sent = r.json("addEvent");
        String userId = str(sent, "userId");
        if (Store.user(userId) == null) return obj("addEvent", obj("status", "NO", "error", "No such user"));
        if (str(sent, "eventName").isBlank()) return obj("addEvent", obj("status", "NO", "error", "The event name is required"));
        String id = str(sent, "createdTimeStamp").isEmpty() ? Store.nextId() : str(sent, "createdTimeStamp");
        if (event(id) != null) return obj("addEvent", obj("status", "NO", "error", "The event exists already"));
        Map<String, String> e = new LinkedHashMap<>();
        e.put("eventId", id);
        e.put("user_id", userId);
        for (String f : FIELDS) e.put(f, str(sent, f));
        e.put("createdTimeStamp", id);
        e.put("updatedTimeStamp", "0");
        e.put("type", "E");
        Store.rows("event").add(e);
        return obj("addEvent", obj("status", "YES", "eventId", id));
    }

    static Object detail(String eventId) {
        Map<String, String> e = event(eventId);
        if (e == null) return obj("getEventDetail", obj("status", "NO", "error", "No such event"));
        Map<String, String> d = new LinkedHashMap<>(e);
        d.put("IS_PRIVATE", e.get("isPrivate"));
        return obj("getEventDetail", obj("status", "YES", "eventDetail", d));
    }

    static Object updateEvent(AppServer.Request r) {
        JsonObject sent = r.json("updateEvent");
        Map<String, String> e = event(str(sent, "eventId"));
        if (e == null) return obj("updateEvent", obj("status", "NO", "error", "No such event"));
        if (str(sent, "eventName").isBlank()) return obj("updateEvent", obj("status", "NO", "error", "The event name is required"));
        for (String f : FIELDS) {
            if (sent.has(f)) e.put(f, str(sent, f));
        }
        e.put("updatedTimeStamp", str(sent, "updatedTimeStamp"));
        return obj("updateEvent", obj("status", "YES"));
    }

    /** An event's leads, as the app's lead table has them, with the keys the lists read. */
    static Object leads(JsonObject sent) {
        String eventId = str(sent, "event_id").isEmpty() ? str(sent, "eventId") : str(sent, "event_id");
        Map<String, String> event = event(eventId) != null ? event(eventId) : Groups.find("lead_group", "id", eventId);
        if (event == null) return obj("getEventWiseLeadList", obj("status", "NO", "error", "No such event"));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> lead : eventLeads(eventId)) {
            Map<String, String> l = new LinkedHashMap<>(lead);
            l.putIfAbsent("created_timestamp", lead.get("leadId"));
            l.putIfAbsent("lead_status", lead.getOrDefault("leadStatus", ""));
            l.putIfAbsent("eventName", event.getOrDefault("eventName", event.get("lead_group_name")));
            list.add(l);
        }
        return obj("getEventWiseLeadList", obj("status", "YES", "eventInfoLeadList", obj("EventsLeads", list)));
    }
}
