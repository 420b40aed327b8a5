/*
 * Each route passes the app's request to a handler that reads the JSON sent under one key, matches
 * it against Store rows by string equality and answers in the app's wrapper objects. Rows are
 * plain string maps, and a row's owner is read from user_id, or from userId when user_id is
 * missing or empty. Handlers that write add rows to, or remove them from, the lists Store.rows
 * gives.
 */
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's lead endpoints (stubs/server): the leads of a user and of the team
 * reporting to the user, grouped by user and event; a lead deleted; a lead's opportunities; the
 * meetings and tasks reports by period; and the export of an event's leads to a Salesforce
 * campaign (kept in the store, as Salesforce itself is not reached), with the token route of the
 * Salesforce and HubSpot sign-ins and Salesforce's campaign query; and the bump that swaps two users'
 * contact details. Rows are the store's lead, event, opportunity, meetingschedule, taskschedule,
 * oauth_token, salesforce_campaign and bump tables, under the columns the app sends.
 */
final class Leads {

    private static final String[] PERIOD_DAYS = {"0", "-7", "-14", "-1m", "-3m", "-6m", "-9m", "-12m", "<-12m", "7", "14", "1m", "3m", "6m",
            "9m", "12m", ">12m"};

    private Leads() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("getLeadList.php", Leads::leadList);
        routes.put("getDeleteLead.php", Leads::deleteLead);
        routes.put("getOpprtunityList.php", Leads::opportunities);
        routes.put("getAddOpprtunity.php", Leads::saveOpportunity);
        routes.put("getMeetingListLastTwoWeekEnterprice.php", Leads::meetings);
        routes.put("getTaskListLastTwoWeekEnterprice.php", Leads::tasks);
        routes.put("getSalesforceie.php", Leads::salesforce);
        routes.put("getLeadByMap.php", Leads::leadsByMap);
        routes.put("token", Leads::token);
        routes.put("query", Leads::campaigns);
        routes.put("getBumpData.php", Leads::bump);
    }

    private static String owner(Map<String, String> row) {
        String id = row.get("user_id");
        return id == null || id.isEmpty() ? String.valueOf(row.get("userId")) : id;
    }

    private static Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : Store.rows(table)) {
            if (value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    private static String eventName(String eventId) {
        Map<String, String> event = find("event", "eventId", eventId);
        Map<String, String> group = find("lead_group", "id", eventId);
        return event != null ? event.get("eventName") : group != null ? group.get("lead_group_name") : "";
    }

    private static String leadName(String leadId) {
        Map<String, String> lead = find("lead", "leadId", leadId);
        return lead == null ? "" : (lead.getOrDefault("firstName", "") + " " + lead.getOrDefault("lastName", "")).trim();
    }

    static Object leadList(AppServer.Request r) {
        String userId = str(r.json("leadList"), "userId");
        if (Store.user(userId) == null) {
            return obj("getLeadList", obj("status", "NO", "error", "No such user"));
        }
        List<Map<String, String>> team = new ArrayList<>(List.of(Store.user(userId)));
        for (Map<String, String> u : Store.users()) {
            if (userId.equals(u.get("reportsTo")) && !userId.equals(u.get("userId"))) {
                team.add(u);
            }
        }
        List<Object> users = new ArrayList<>();
        for (Map<String, String> u : team) {
            Map<String, List<Object>> byEvent = new LinkedHashMap<>();
            for (Map<String, String> lead : Store.rows("lead")) {
                if (u.get("userId").equals(owner(lead))) {
                    byEvent.computeIfAbsent(String.valueOf(lead.get("eventId")), e -> new ArrayList<>()).add(obj("leadId", lead.get("leadId"),
                            "firstName", lead.get("firstName"), "lastName", lead.get("lastName"), "company", lead.get("company"),
                            "email", lead.get("email"), "phone", lead.get("phone"), "jobTitle", lead.get("job_title"),
                            "lead_status", lead.get("lead_status"), "userId", owner(lead), "street", lead.get("street"),
                            "city", lead.get("city"), "state", lead.get("state"), "zip", lead.get("zip"), "country", lead.get("country")));
                }
            }
            List<Object> events = new ArrayList<>();
            byEvent.forEach((eventId, leads) -> events.add(obj("event_Id", eventId, "eventName", eventName(eventId), "leadList", leads)));
            users.add(obj("userDetailArr", obj("userId", u.get("userId"), "first_name", u.get("firstName"), "last_name", u.get("lastName")),
                    "eventWiseLeadArr", events));
        }
        return obj("getLeadList", obj("status", "YES", "eventLeadList", users));
    }

    static Object deleteLead(AppServer.Request r) {
        List<String> leadIds = Arrays.asList(str(r.json("deleteLead"), "leadId").split(","));
        boolean removed = Store.rows("lead").removeIf(lead -> leadIds.contains(lead.get("leadId")));
        return obj("getDeleteLead", removed ? obj("status", "YES") : obj("status", "NO", "error", "No such lead"));
    }

    /** Type "List" gives the lead's opportunities; type "Delete" removes the one with the id sent. */
    static Object opportunities(AppServer.Request r) {
        JsonObject sent = r.json("leadDetail");
        String leadId = str(sent, "leadId");
        if (str(sent, "type").equals("Delete")) {
            boolean removed = Store.rows("opportunity").removeIf(o -> str(sent, "id").equals(o.get("id")) && leadId.equals(o.get("lead_id")));
            return obj("getOpportunity", removed ? obj("status", "YES") : obj("status", "NO", "msg", "NO", "error", "No such opportunity"));
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> o : Store.rows("opportunity")) {
            if (leadId.equals(o.get("lead_id"))) {
                list.add(o);
            }
        }
        return obj("getOpportunity", obj("status", "YES", "opportunityList", list));
    }

    /** Type "add" stores a new opportunity of the lead; type "edit" changes the one with the id sent. */
    static Object saveOpportunity(AppServer.Request r) {
        JsonObject sent = r.json("getAdd");
        boolean edit = str(sent, "type").equals("edit");
        String reply = edit ? "EditOpportunity" : "addOpportunity";
        Map<String, String> o = edit ? find("opportunity", "id", str(sent, "id")) : new LinkedHashMap<>();
        if (o == null || str(sent, "opportunity_name").isEmpty() || find("lead", "leadId", str(sent, "lead_id")) == null) {
            return obj(reply, obj("status", "NO", "error", o == null ? "No such opportunity" : "A lead and a name are required"));
        }
        for (String key : sent.keySet()) {
            if (!key.equals("type") && !key.equals("id")) {
                o.put(key, str(sent, key));
            }
        }
        if (!edit) {
            o.put("id", Store.nextId());
            Store.rows("opportunity").add(o);
        }
        return obj(reply, obj("status", "YES", "id", o.get("id")));
    }

    /** Whether a date ("yyyy-MM-dd" or "MM/dd/yyyy", a time may follow) falls in a report period, coded as the app's period spinner. */
    static boolean inPeriod(String date, String code) {
        LocalDate day;
        try {
            String d = date.substring(0, 10);
            day = d.contains("/") ? LocalDate.parse(d, DateTimeFormatter.ofPattern("MM/dd/yyyy")) : LocalDate.parse(d);
        } catch (RuntimeException e) {
            return false;
        }
        LocalDate today = LocalDate.now();
        String p = PERIOD_DAYS[Math.min(Math.max(code.isEmpty() ? 0 : Integer.parseInt(code), 0), PERIOD_DAYS.length - 1)];
        if (p.startsWith("<") || p.startsWith(">")) {
            LocalDate edge = today.plusMonths(Long.parseLong(p.substring(1, p.length() - 1)));
            return p.startsWith("<") ? day.isBefore(edge) : day.isAfter(edge);
        }
        LocalDate other = p.endsWith("m") ? today.plusMonths(Long.parseLong(p.substring(0, p.length() - 1))) : today.plusDays(Long.parseLong(p));
        return !day.isBefore(other.isBefore(today) ? other : today) && !day.isAfter(other.isAfter(today) ? other : today);
    }

    static Object meetings(AppServer.Request r) {
        JsonObject sent = r.json("meetingList");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : Store.rows("meetingschedule")) {
            if (str(sent, "selectedId").equals(owner(m)) && inPeriod(String.valueOf(m.get("meetingDt")), str(sent, "typeId"))) {
                list.add(m);
            }
        }
        return obj("getMeetingList", obj("status", "YES", "meetingList", list));
    }

    static Object tasks(AppServer.Request r) {
        JsonObject sent = r.json("taskList");
        Map<String, String> u = Store.user(str(sent, "selectedId"));
        String status = str(sent, "statusId");
        List<Object> list = new ArrayList<>();
        for (Map<String, String> t : Store.rows("taskschedule")) {
            if (u != null && u.get("userId").equals(owner(t)) && (status.isEmpty() || status.equals("0") || status.equals(t.get("statusId")))
                    && inPeriod(String.valueOf(t.get("startDt")), str(sent, "typeId"))) {
                boolean lead = t.get("leadId") != null && !t.get("leadId").isEmpty();
                list.add(obj("taskId", t.get("created_timestamp"), "TeamMember", u.get("firstName") + " " + u.get("lastName"),
                        "subject", t.get("subject"), "startDt", t.get("startDt"), "endDt", t.get("endDt"), "statusId", t.get("statusId"),
                        "priorityId", t.get("priorityId"), "userId", owner(t), "created_timestamp", t.get("created_timestamp"),
                        "updated_timestamp", t.get("updated_timestamp"), "isWhere", lead ? "Lead" : "Event",
                        "eventName", lead ? leadName(t.get("leadId")) : eventName(String.valueOf(t.get("eventId")))));
            }
        }
        List<Object> users = new ArrayList<>();
        if (u != null) {
            users.add(obj("userDetailArr", obj("first_name", u.get("firstName"), "last_name", u.get("lastName")), "UserwiseTaskList", list));
        }
        return obj("getTaskList", obj("status", u == null ? "NO" : "YES", "taskList", users));
    }

    /** The user's leads with a stored position ("lat", "lng") within 100 miles, the map's default radius, of the position sent. */
    static Object leadsByMap(AppServer.Request r) {
        JsonObject sent = r.json("getLeadList");
        List<Object> near = new ArrayList<>();
        for (Map<String, String> lead : Store.rows("lead")) {
            String lat = lead.getOrDefault("lat", ""), lng = lead.getOrDefault("lng", "");
            if (str(sent, "userId").equals(owner(lead)) && !lat.isEmpty() && !lng.isEmpty() && miles(Double.parseDouble(str(sent, "lat")),
                    Double.parseDouble(str(sent, "lng")), Double.parseDouble(lat), Double.parseDouble(lng)) <= 100) {
                near.add(obj("firstName", lead.getOrDefault("firstName", ""), "lastName", lead.getOrDefault("lastName", ""),
                        "company", lead.getOrDefault("company", ""), "email", lead.getOrDefault("email", ""), "phone", lead.getOrDefault("phone", ""),
                        "lat", Double.parseDouble(lat), "lng", Double.parseDouble(lng), "eventId", lead.getOrDefault("eventId", ""), "leadId", lead.get("leadId")));
            }
        }
        return obj("getLeadList", near.isEmpty() ? obj("status", "NO", "error", "No leads near you") : obj("status", "YES", "getLeadListArr", near));
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 7918 * Math.asin(Math.sqrt(a));
    }

    /** Keeps which leads of the event went to which campaign; an export without a token or leads fails. */
    static Object salesforce(AppServer.Request r) {
        JsonObject sent = r.json("salesforce");
        List<String> ids = new ArrayList<>();
        for (Map<String, String> lead : Store.rows("lead")) {
            if (str(sent, "eventId").equals(lead.get("eventId")) && str(sent, "userId").equals(owner(lead))) {
                ids.add(lead.get("leadId"));
            }
        }
        if (str(sent, "accesstoken").isEmpty() || str(sent, "campaign_id").isEmpty() || ids.isEmpty()) {
            return obj("salesforce", obj("status", "NO", "error", "Nothing to export"));
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : sent.keySet()) {
            row.put(key, str(sent, key));
        }
        row.put("leadIds", String.join(",", ids));
        Store.rows("salesforce_export").add(row);
        return obj("salesforce", obj("status", "YES"));
    }

    /** A sign-in service, not rebuilt: each code or grant sent gets a new token, kept with what was sent. */
    static Object token(AppServer.Request r) {
        Map<String, String> row = new LinkedHashMap<>(r.fields);
        // Salesforce checks the authorization code or refresh token and the client credentials,
        // and answers an error for bad ones; this stub checks nothing, so any request, even an
        // empty one, gets a new token.
        row.put("access_token", "token-" + Store.nextId());
        Store.rows("oauth_token").add(row);
        // Salesforce answers with the org's own instance host as instance_url; this stub always
        // answers the login host.
        return obj("access_token", row.get("access_token"), "refresh_token", "refresh-" + row.get("access_token"), "token_type", "Bearer",
                "expires_in", 1800, "instance_url", "https://login.salesforce.com");
    }

    /** Salesforce's query of its campaigns: those it holds (the salesforce_campaign rows), by Id and Name. */
    static Object campaigns(AppServer.Request r) {
        List<Object> records = new ArrayList<>();
        // Salesforce runs the SOQL query sent, which can filter and page the results, and gives
        // each record an attributes object; this stub ignores the query and answers every stored
        // campaign in one page, with only Id and Name.
        for (Map<String, String> c : Store.rows("salesforce_campaign")) {
            records.add(obj("Id", c.get("Id"), "Name", c.get("Name")));
        }
        return obj("totalSize", records.size(), "done", true, "records", records);
    }

    /** A bump is kept with its place and time; it answers what another user sent with a bump less than a minute and a mile away. */
    static Object bump(AppServer.Request r) {
        Map<String, String> sent = new LinkedHashMap<>(r.fields);
        sent.put("time", String.valueOf(System.currentTimeMillis()));
        Map<String, String> match = null;
        for (Map<String, String> b : Store.rows("bump")) {
            if (!b.get("user_id").equals(sent.get("user_id")) && Long.parseLong(sent.get("time")) - Long.parseLong(b.get("time")) < 60000
                    && miles(Double.parseDouble(b.get("latitude")), Double.parseDouble(b.get("longitude")),
                            Double.parseDouble(sent.get("latitude")), Double.parseDouble(sent.get("longitude"))) < 1) {
                match = b;
            }
        }
        Store.rows("bump").add(sent);
        return obj("getBumpData", match == null ? obj("status", "NO", "error", "No one bumped nearby")
                : obj("status", "YES", "user_id", match.get("user_id"), "data", match.get("data")));
    }
}
