package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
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
        routes.put("getEventWiseLeadList_android.php", r -> leads(r.json("eventList"), null));
        routes.putIfAbsent("getEventWiseLeadList.php", r -> leads(r.json("eventList"), null));
        routes.putIfAbsent("getAddTeamMemberList.php", r -> team(str(r.json("user"), "userId")));
        routes.put("getNotSharedLeadList.php", r -> leads(r.json("getNotSharedLeadList"), str(r.json("getNotSharedLeadList"), "selectedId")));
        routes.put("getAddShareLead.php", Events::share);
        routes.put("getTransferLead.php", Events::transfer);
        routes.put("getSharedLeadList.php", Events::shared);
        routes.put("unshareLead.php", Events::unshare);
        routes.put("sendNotification.php", Events::notifyAttendees);
        routes.put("getSponcersList.php", r -> sponsors(str(r.json("getSponcersList"), "eventId")));
        routes.put("getAddSponsorClick.php", Events::sponsorClick);
        routes.put("getTicketListing.php", Events::purchases);
        routes.put("getSessionListing.php", Events::sessions);
        routes.put("getBadgeCheck.php", Events::badgeCheck);
        routes.put("getUpdateBadgeCheck.php", Events::badgeUpdate);
        routes.put("getAgenda.php", r -> {
            Map<String, String> e = event(r.fields.getOrDefault("eventId", ""));
            return e == null ? "" : e.getOrDefault("agendaText", "");
        });
    }

    static Map<String, String> row(String table, String key, String value) {
        for (Map<String, String> row : Store.rows(table)) {
            if (value.equals(row.get(key))) return row;
        }
        return null;
    }

    static List<Map<String, String>> rows(String table, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : Store.rows(table)) {
            if (value.equals(row.get(key))) out.add(row);
        }
        return out;
    }

    static boolean owns(String userId, String eventId) {
        Map<String, String> e = event(eventId);
        return e != null && userId.equals(e.get("user_id"));
    }

    static Map<String, String> event(String eventId) {
        return row("event", "eventId", eventId);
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
                list.add(obj("created_timestamp", u.get("userId"), "first_name", u.get("firstName"), "last_name", u.get("lastName"), "email", u.get("email"),
                        "reportsTo", u.get("reportsTo"), "export_allowed", u.get("export_allowed"), "lat", u.getOrDefault("lat", ""), "long", u.getOrDefault("long", "")));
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

    /** An event's or a lead group's leads, as the app's lead table has them, with the keys the lists read; those not yet shared with sharedWith when given. */
    static Object leads(JsonObject sent, String sharedWith) {
        String eventId = str(sent, "event_id").isEmpty() ? str(sent, "eventId") : str(sent, "event_id");
        Map<String, String> event = event(eventId) != null ? event(eventId) : Groups.find("lead_group", "id", eventId);
        if (event == null) return obj("getEventWiseLeadList", obj("status", "NO", "error", "No such event"));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> lead : eventLeads(eventId)) {
            if (sharedWith != null && Store.rows("lead_share").stream().anyMatch(s -> lead.get("leadId").equals(s.get("leadId"))
                    && sharedWith.equals(s.get("shared_with")))) continue;
            Map<String, String> l = new LinkedHashMap<>(lead);
            l.putIfAbsent("created_timestamp", lead.get("leadId"));
            l.putIfAbsent("lead_status", lead.getOrDefault("leadStatus", ""));
            l.putIfAbsent("eventName", event.getOrDefault("eventName", event.get("lead_group_name")));
            list.add(l);
        }
        return obj("getEventWiseLeadList", obj("status", "YES", "eventInfoLeadList", obj("EventsLeads", list)));
    }

    /** Shares the leads (ids, comma-separated) of an event with a team member: one lead_share row each. */
    static Object share(AppServer.Request r) {
        JsonObject sent = r.json("AddShareLead");
        String userId = str(sent, "currentuserid"), member = str(sent, "teammemberid");
        Map<String, String> m = Store.user(member);
        if (!owns(userId, str(sent, "eventid")) || m == null || !userId.equals(m.get("reportsTo"))) {
            return obj("AddShareLead", obj("status", "NO", "error", "Not your event or team member"));
        }
        for (String leadId : str(sent, "leadid").split(",")) {
            Map<String, String> lead = row("lead", "leadId", leadId);
            if (lead == null || !str(sent, "eventid").equals(lead.get("eventId"))) continue;
            Store.rows("lead_share").add(new LinkedHashMap<>(Map.of("shared_id", Store.nextId(), "leadId", leadId, "eventId", str(sent, "eventid"),
                    "user_id", userId, "shared_with", member, "type", str(sent, "type"))));
        }
        return obj("AddShareLead", obj("status", "YES"));
    }

    /** Hands the leads over to a team member: they become the member's. */
    static Object transfer(AppServer.Request r) {
        JsonObject sent = r.json("getTransferLead");
        String userId = str(sent, "userId");
        Map<String, String> m = Store.user(str(sent, "selectedId"));
        if (!owns(userId, str(sent, "eventId")) || m == null || !userId.equals(m.get("reportsTo"))) {
            return obj("getTransferLead", obj("status", "NO", "error", "Not your event or team member"));
        }
        for (String leadId : str(sent, "leadIds").split(",")) {
            Map<String, String> lead = row("lead", "leadId", leadId);
            if (lead != null && userId.equals(lead.get("user_id"))) lead.put("user_id", m.get("userId"));
        }
        return obj("getTransferLead", obj("status", "YES"));
    }

    /** The leads of the event the user shared, by team member; each member's second entry is the event (the first heads the event list). */
    static Object shared(AppServer.Request r) {
        JsonObject sent = r.json("getSharedLeadList");
        String userId = str(sent, "userId"), eventId = str(sent, "eventId");
        if (!owns(userId, eventId)) return obj("getLeadList", obj("status", "NO", "error", "No such event"));
        List<Object> users = new ArrayList<>();
        for (Map<String, String> u : Store.users()) {
            List<Object> leads = new ArrayList<>();
            for (Map<String, String> s : Store.rows("lead_share")) {
                Map<String, String> lead = row("lead", "leadId", s.get("leadId"));
                if (lead == null || !eventId.equals(s.get("eventId")) || !u.get("userId").equals(s.get("shared_with"))) continue;
                Map<String, Object> l = new LinkedHashMap<>();
                for (String k : "leadId,firstName,lastName,company,email,phone,photo_path,recordSoundUrl,lead_status,leadStatusUrl,addedLeadType,street,city,state,country,zip,job_title,targerAmount,other_email,phone_ext,nextStepDate,probabilityClosePer,tagetCloseDate,targetFutureAmount,periods".split(",")) {
                    l.put(k, lead.getOrDefault(k, ""));
                }
                l.put("shared_id", s.get("shared_id"));
                l.put("shared", "1");
                leads.add(l);
            }
            if (leads.isEmpty()) continue;
            users.add(obj("userDetailArr", obj("created_timestamp", u.get("userId"), "first_name", u.get("firstName"), "last_name", u.get("lastName")),
                    "eventWiseLeadArr", List.of(obj("event_Id", "", "eventName", "", "type", "E", "leadList", List.of()),
                            obj("event_Id", eventId, "eventName", event(eventId).get("eventName"), "type", "E", "leadList", leads))));
        }
        return obj("getLeadList", obj("status", "YES", "eventLeadList", users));
    }

    static Object unshare(AppServer.Request r) {
        JsonObject sent = r.json("unshareLead");
        List<String> ids = Arrays.asList(str(sent, "shared_leadIds").split(","));
        boolean done = Store.rows("lead_share").removeIf(s -> ids.contains(s.get("shared_id")) && str(sent, "userId").equals(s.get("user_id")));
        return obj("unshareLead", done ? obj("status", "YES") : obj("status", "NO", "error", "Nothing shared"));
    }

    /** A push alert to each attendee registered for the organizer's event (table "push_alert"). */
    static Object notifyAttendees(AppServer.Request r) {
        JsonObject sent = r.json("sendNotification");
        String eventId = str(sent, "eventId");
        if (!owns(str(sent, "userId"), eventId)) return obj("sendNotification", obj("status", "NO", "error", "Not your event"));
        List<Map<String, String>> attendees = rows("event_registration", "eventId", eventId);
        if (attendees.isEmpty()) return obj("sendNotification", obj("status", "NO", "error", "No attendees registered"));
        for (Map<String, String> a : attendees) {
            Store.rows("push_alert").add(new LinkedHashMap<>(Map.of("eventId", eventId, "user_id", a.get("user_id"), "msg", str(sent, "msg"))));
        }
        return obj("sendNotification", obj("status", "YES"));
    }

    static Object sponsors(String eventId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> s : rows("sponsor", "eventId", eventId)) {
            Map<String, String> item = new LinkedHashMap<>(s);
            item.remove("clicks");
            list.add(item);
        }
        return obj("getSponcersList", list.isEmpty() ? obj("status", "NO", "sponcersListArr", list) : obj("status", "YES", "sponcersListArr", list));
    }

    static Object sponsorClick(AppServer.Request r) {
        Map<String, String> s = row("sponsor", "created_timestamp", str(r.json("addClickCount"), "sponsorId"));
        if (s == null) return obj("resetScanCounter", obj("status", "NO", "error", "No such sponsor"));
        s.put("clicks", String.valueOf(Integer.parseInt(s.getOrDefault("clicks", "0")) + 1));
        return obj("resetScanCounter", obj("status", "YES"));
    }

    /** The text of a ticket's QR code, as the badge check at the door reads it. */
    static String qr(Map<String, String> t) {
        return "MLEADS:UniqueID:" + t.get("unique_primary") + ";TicketID:" + t.get("ticket_id") + ";EventID:" + t.get("eventId");
    }

    /** What the user bought for the event, of one type (0 ticket, 1 service, 2 session), by item; table "ticket". */
    static Object purchases(AppServer.Request r) {
        JsonObject sent = r.json("getTicketListing");
        Map<String, Map<String, Object>> items = new LinkedHashMap<>();
        for (Map<String, String> t : rows("ticket", "eventId", str(sent, "eventId"))) {
            if (!str(sent, "userId").equals(t.get("user_id")) || !str(sent, "TypeId").equals(t.get("type"))) continue;
            Map<String, Object> item = items.computeIfAbsent(t.get("description"), d -> obj("description", d, "qty", 0, "qrcode", qr(t)));
            item.put("qty", (Integer) item.get("qty") + 1);
        }
        return obj("getTicketListing", obj("status", "YES", "data", new ArrayList<>(items.values())));
    }

    /** The event's sessions (table "session", times "yyyy-MM-dd HH:mm:ss"), by day. */
    static Object sessions(AppServer.Request r) {
        List<Map<String, String>> list = rows("session", "eventId", str(r.json("getSessionListing"), "eventId"));
        list.sort(Comparator.comparing(s -> s.get("sessionstart")));
        Map<String, List<Object>> days = new LinkedHashMap<>();
        for (Map<String, String> s : list) days.computeIfAbsent(s.get("sessionstart").substring(0, 10), d -> new ArrayList<>()).add(s);
        List<Object> data = new ArrayList<>();
        days.forEach((day, sessions) -> data.add(obj("date", day, "sessions", sessions)));
        return obj("getSessionListing", obj("status", "YES", "data", data));
    }

    /** The tickets of the scanned purchase (unique_primary) of one type, for the organizer of the event; sessions by session. */
    static Object badgeCheck(AppServer.Request r) {
        JsonObject sent = r.json("getBadgeCheck");
        String eventId = str(sent, "eventId");
        Map<String, String> scanned = row("ticket", "ticket_id", str(sent, "ticketId"));
        if (!owns(str(sent, "userId"), eventId) || scanned == null || !eventId.equals(scanned.get("eventId"))
                || !scanned.get("unique_primary").equals(str(sent, "unique_primary"))) {
            return obj("getBadgeCheck", obj("status", "wrong"));
        }
        if (LocalDate.parse(event(eventId).get("eventEndDate")).isBefore(LocalDate.now())) return obj("getBadgeCheck", obj("status", "close"));
        Map<String, List<Object>> bySession = new LinkedHashMap<>();
        List<Object> data = new ArrayList<>();
        for (Map<String, String> t : rows("ticket", "unique_primary", scanned.get("unique_primary"))) {
            if (!str(sent, "TypeId").equals(t.get("type"))) continue;
            Map<String, Object> info = obj("ticket_id", t.get("ticket_id"), "first_name", t.get("first_name"), "last_name", t.get("last_name"),
                    "registered", t.getOrDefault("registered", "0"));
            if ("2".equals(t.get("type"))) bySession.computeIfAbsent(t.get("description"), d -> new ArrayList<>()).add(info);
            else data.add(info);
        }
        bySession.forEach((d, users) -> data.add(obj("sessioninfo", obj("description", d), "userinfo", users)));
        return obj("getBadgeCheck", obj("status", "YES", "data", data));
    }

    static Object badgeUpdate(AppServer.Request r) {
        int n = 0;
        for (String id : str(r.json("getUpdateBadgeCheck"), "ticket_id").split(",")) {
            Map<String, String> t = row("ticket", "ticket_id", id);
            if (t != null) {
                t.put("registered", "1");
                n++;
            }
        }
        return obj("getUpdateBadgeCheck", n > 0 ? obj("status", "YES") : obj("status", "NO", "error", "No such ticket"));
    }
}
