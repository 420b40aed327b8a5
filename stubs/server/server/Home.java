package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's endpoints of the home screen, settings and team management
 * (stubs/server): feedback and demo requests (kept, and mailed to the service's own inbox), the
 * time zones a demo may be booked in, the pipeline export of a user's leads as CSV, the
 * leads-by-qualifier chart, a user's sales cycle, report mail templates, and a team member's
 * export permission, deletion and transfer to a new person (the team itself is listed by Events.team).
 */
final class Home {

    static final String INBOX = "support@service.example";

    private Home() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("FeedbackEmailSent.php", Home::feedback);
        routes.put("addRequestDemo.php", Home::requestDemo);
        routes.put("getTimeZone.php", r -> obj("timezone", obj("status", "YES", "timezone",
                new TreeSet<>(ZoneId.getAvailableZoneIds()).stream().map(z -> obj("zone", z)).toArray())));
        routes.put("updateExportAbility.php", Home::exportAbility);
        routes.put("deleteTeamMember.php", Home::deleteMember);
        routes.put("transferTeamMember.php", Home::transferMember);
        routes.put("exportLeadInfo.php", Home::pipelineCsv);
        routes.put("LeadPersantileInLastMonth.php", Home::leadChart);
        routes.put("salesCycleReport.php", Home::salesCycle);
        routes.putIfAbsent("getEmailTemplate.php", Home::emailTemplate);
    }

    static Object feedback(AppServer.Request r) {
        JsonObject sent = r.json("message");
        Map<String, String> u = Store.user(str(sent, "userId"));
        if (u == null || str(sent, "subject").isEmpty() || str(sent, "body").isEmpty()) {
            return obj("EmailSent", obj("status", "NO", "error", u == null ? "No such user" : "A subject and a message are required"));
        }
        keep("feedback", sent);
        Store.mail(INBOX, "Feedback: " + str(sent, "subject"), u.get("email") + " writes: " + str(sent, "body"));
        return obj("EmailSent", obj("status", "YES"));
    }

    /** A demo asked for in one tap, or at a date and time in a time zone the service knows. */
    static Object requestDemo(AppServer.Request r) {
        JsonObject sent = r.json("addrequest");
        Map<String, String> u = Store.user(str(sent, "userId"));
        String zone = str(sent, "timezone");
        String error = u == null ? "No such user" : !zone.isEmpty() && !ZoneId.getAvailableZoneIds().contains(zone) ? "Unknown time zone " + zone : null;
        if (error != null) {
            return obj("addrequest", obj("status", "NO", "error", error));
        }
        keep("demo_request", sent);
        Store.mail(INBOX, "Demo request", u.get("email") + (zone.isEmpty() ? " asks for a demo" : " asks for a demo on " + str(sent, "date") + " at " + str(sent, "time") + " " + zone));
        return obj("addrequest", obj("status", "YES"));
    }

    /** "1" allows a member to export leads, "0" forbids it; "-1" (a row the sender may not change) leaves it. */
    static Object exportAbility(AppServer.Request r) {
        JsonObject sent = JsonParser.parseString(r.fields.getOrDefault("updateExportAbility", "{}")).getAsJsonObject();
        for (JsonElement e : sent.getAsJsonArray("userDetailArr")) {
            Map<String, String> u = Store.user(str(e.getAsJsonObject(), "user_id"));
            String allowed = str(e.getAsJsonObject(), "allowed_export");
            if (u != null && (allowed.equals("0") || allowed.equals("1"))) {
                u.put("export_allowed", allowed);
            }
        }
        return obj("updateExportAbility", obj("status", "YES"));
    }

    static Object deleteMember(AppServer.Request r) {
        Map<String, String> u = Store.user(str(r.json("deleteMember"), "userId"));
        if (u == null || "0".equals(u.get("reportsTo")) && u.getOrDefault("accountCreatedBy", "").isEmpty()) {
            return obj("deleteTeamMember", obj("status", "NO", "message", u == null ? "No such team member" : "Not a team member"));
        }
        Store.removeUser(u.get("userId"));
        return obj("deleteTeamMember", obj("status", "YES"));
    }

    /** The member's account passes to a new person: their name and e-mail (also the user name) replace the old ones. */
    static Object transferMember(AppServer.Request r) {
        JsonObject sent = r.json("transferMember");
        Map<String, String> me = Store.user(str(sent, "userId"));
        Map<String, String> u = Store.user(str(sent, "memberId"));
        String email = str(sent, "email");
        if (me == null || u == null || u == me || !withTeam(me).contains(u)) {
            return obj("transferMember", obj("status", "NO", "message", "Not a team member"));
        }
        if (Store.find(email) != null) {
            return obj("transferMember", obj("status", "NO", "message", "email exist"));
        }
        u.putAll(Map.of("firstName", str(sent, "first_name"), "lastName", str(sent, "last_name"), "email", email, "userName", email, "password", ""));
        u.remove("_udid");
        Store.mail(email, "Your account", "The account of " + me.get("firstName") + "'s team is now yours; set its password from the sign-in screen");
        return obj("transferMember", obj("status", "YES"));
    }

    /** The user's leads as CSV, one line each; a year given keeps the leads created in it. */
    static Object pipelineCsv(AppServer.Request r) {
        String userId = r.fields.getOrDefault("userId", "");
        String year = r.fields.getOrDefault("year", "");
        StringBuilder csv = new StringBuilder("First Name,Last Name,Company,Email,Phone,Status,Event\n");
        for (Map<String, String> lead : Store.rows("lead")) {
            String owner = lead.getOrDefault("user_id", "").isEmpty() ? lead.getOrDefault("userId", "") : lead.get("user_id");
            String created = lead.getOrDefault("created_timestamp", lead.getOrDefault("leadId", ""));
            if (owner.equals(userId) && (year.isEmpty() || created.matches("\\d+") && year.equals(String.valueOf(
                    java.time.Instant.ofEpochSecond(Long.parseLong(created)).atZone(ZoneId.systemDefault()).getYear())))) {
                for (String key : new String[] {"firstName", "lastName", "company", "email", "phone", "lead_status", "eventId"}) {
                    csv.append('"').append(lead.getOrDefault(key, "").replace("\"", "\"\"")).append('"').append(key.equals("eventId") ? "\n" : ",");
                }
            }
        }
        return csv.toString();
    }

    /**
     * The leads-by-qualifier chart of a user ("-1": the signed-in user's whole team) at an event
     * ("": all), over the leads created in the last 30 days. Drawing the chart is the service's
     * renderer, not rebuilt here: the answer names the image it would draw, or says there is nothing
     * to draw ("message" "No"). A to H give the share (per cent) of those leads by the status names
     * of the leads report's chart, E ("Other") those with any other status.
     */
    static Object leadChart(AppServer.Request r) {
        JsonObject sent = r.json("lead");
        Map<String, String> me = Store.user(str(sent, sent.has("loginUserId") ? "loginUserId" : "userId"));
        if (me == null) {
            return obj("status", "No", "error", "No such user");
        }
        List<String> owners = new ArrayList<>();
        for (Map<String, String> u : withTeam(me)) {
            if (str(sent, "userId").equals("-1") || str(sent, "userId").equals(u.get("userId"))) owners.add(u.get("userId"));
        }
        String event = str(sent, "eventId");
        String since = String.valueOf(System.currentTimeMillis() / 1000 - 30 * 86400);
        List<String> statuses = new ArrayList<>();
        for (Map<String, String> l : Store.rows("lead")) {
            String owner = l.getOrDefault("user_id", l.getOrDefault("userId", "")), created = l.getOrDefault("createdTimeStamp", l.getOrDefault("leadId", ""));
            if (owners.contains(owner) && (event.isEmpty() || event.equals(l.get("eventId"))) && created.matches("\\d{10}") && created.compareTo(since) >= 0) {
                statuses.add(Store.rows("custom_lead_status").stream().filter(s -> owner.equals(s.get("user_id")) && String.valueOf(s.get("statusId")).equals(l.get("lead_status")))
                        .map(s -> s.get("leadStatus").toLowerCase()).findFirst().orElse(""));
            }
        }
        Map<String, Object> answer = obj("status", "Yes", "message", statuses.isEmpty() ? "No" : "Yes", "imageURL",
                "charts/" + str(sent, "type") + "_" + me.get("userId") + "_" + str(sent, "userId") + "_" + event + ".png");
        List<String> names = List.of("cold", "contacted", "hot", "qualified", "other", "warm", "not contacted", "contact in future");
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            long count = statuses.stream().filter(s -> name.equals("other") ? !names.contains(s) || s.equals("other") : s.equals(name)).count();
            answer.put(String.valueOf((char) ('A' + i)), String.valueOf(statuses.isEmpty() ? 0 : Math.round(100.0 * count / statuses.size())));
        }
        return answer;
    }

    /**
     * The sales cycle of a user's leads at an event ("-1": all): how many there are, how many became
     * customers (a status named "Customer"), and the average days those took from creation to their last change.
     */
    static Object salesCycle(AppServer.Request r) {
        JsonObject sent = r.json("lead");
        String userId = str(sent, "userId");
        String event = str(sent, "eventId");
        if (Store.user(userId) == null) {
            return obj("salesCycleReport", obj("status", "NO", "error", "No such user"));
        }
        int leads = 0;
        int customers = 0;
        long days = 0;
        for (Map<String, String> l : Store.rows("lead")) {
            if (userId.equals(l.get("user_id")) && (event.equals("-1") || event.equals(l.get("eventId")))) {
                leads++;
                if (Store.rows("custom_lead_status").stream().anyMatch(s -> s.get("statusId").equals(l.get("lead_status")) && "Customer".equalsIgnoreCase(s.get("leadStatus")))) {
                    customers++;
                    String from = l.getOrDefault("createdTimeStamp", ""), to = l.getOrDefault("updatedTimeStamp", "");
                    days += from.matches("\\d+") && to.matches("\\d+") ? Math.max(0, Long.parseLong(to) - Long.parseLong(from)) / 86400 : 0;
                }
            }
        }
        return obj("salesCycleReport", obj("status", "YES", "noOfLeads", leads, "convertCustomer", customers, "avgDays", customers == 0 ? 0 : days / customers));
    }

    /** A report mail's template: its subject is the report's name (from its code), its body signed by the user. */
    static Object emailTemplate(AppServer.Request r) {
        JsonObject sent = r.json("getEmailTemplate");
        Map<String, String> u = Store.user(str(sent, "userId"));
        String code = str(sent, "template_code").replace("_MOBILE", "").replace('_', ' ').toLowerCase();
        if (u == null || code.isEmpty()) {
            return obj("getEmailTemplate", obj("status", "NO", "error", u == null ? "No such user" : "No template code"));
        }
        String subject = Character.toUpperCase(code.charAt(0)) + code.substring(1);
        return obj("getEmailTemplate", obj("status", "YES", "templateDetail", obj("template_subject", subject,
                "template_body", "<p>" + subject + " attached.</p><p>" + u.get("firstName") + " " + u.get("lastName") + "</p>")));
    }

    static List<Map<String, String>> withTeam(Map<String, String> me) {
        List<Map<String, String>> team = new ArrayList<>(List.of(me));
        for (int i = 0; i < team.size(); i++) {
            String id = team.get(i).get("userId");
            for (Map<String, String> u : Store.users()) {
                if (!team.contains(u) && (id.equals(u.get("reportsTo")) || id.equals(u.get("accountCreatedBy")))) {
                    team.add(u);
                }
            }
        }
        return team;
    }

    private static void keep(String table, JsonObject sent) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : sent.keySet()) {
            row.put(key.equals("userId") ? "user_id" : key, str(sent, key));
        }
        Store.rows(table).add(row);
    }
}
