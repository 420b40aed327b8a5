/*
 * Each route unwraps the JSON object the app sends under its own key and hands it to a handler
 * that filters Store rows with where and answers in the app's wrapper objects. Handlers that write
 * add rows to, change or remove rows from the lists Store.rows gives.
 */
package server;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's endpoints for Be Social, lead expenses and adding a team member (stubs/server):
 * an event's chat ("chat": id, eventId, attendeeId, type, media, date), its badge categories ("badge_category":
 * id, eventId, badgeName, image), the attendees of a category ("badge_attendee": eventId, badgeCatId, userId,
 * discription, sharedinfo), the attendees a user made target leads ("target_lead": eventId, userId, attendeeId)
 * and a lead's expenses ("lead_expense": the fields the app sends).
 */
final class Social {

    static final int PAGE = 10;

    private Social() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("eventChatListing.php", r -> chats(r.json("ChatList")));
        routes.put("addChat.php", Social::addChat);
        routes.put("getBeSocialAttendees.php", r -> attendees(r.json("getBeSocialAttendees")));
        routes.put("getTargetLead.php", r -> targetLead(r.json("getTargetLead")));
        routes.put("bsocialLeaderboard.php", r -> leaderboard(str(r.json("LeaderBoard"), "eventId")));
        routes.put("getLeadExpenseList.php", r -> expenses(r.json("getLeadExpenseList")));
        routes.put("manageLeadExpense.php", r -> manageExpense(r.json("manageLeadExpense")));
        routes.put("registerFeeTrialAddTeamMember.php", r -> addMember(r.json("registerFeeTrialAddTeamMember")));
    }

    static List<Map<String, String>> where(String table, String key, String value) {
        return Store.rows(table).stream().filter(row -> value.equals(row.get(key))).collect(Collectors.toList());
    }

    static String name(Map<String, String> u, String sep) {
        return u == null ? "" : u.get("firstName") + sep + u.get("lastName");
    }

    /** The event's chat, newest first, a page at a time; next_page is "" on the last page. */
    static Object chats(JsonObject sent) {
        List<Map<String, String>> all = where("chat", "eventId", str(sent, "eventId"));
        all.sort(Comparator.comparing((Map<String, String> c) -> Long.parseLong(c.get("id"))).reversed());
        int page = str(sent, "pageNo").matches("\\d+") ? Math.max(1, Integer.parseInt(str(sent, "pageNo"))) : 1;
        List<Object> list = new ArrayList<>();
        for (Map<String, String> c : all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE))) {
            list.add(obj("attendeeId", c.get("attendeeId"), "fullName", name(Store.user(c.get("attendeeId")), " "), "date", c.get("date"),
                    "type", c.get("type"), "media", c.get("media"), "profile_image", "", "full_img", "M".equals(c.get("type")) ? c.get("media") : ""));
        }
        return obj("ChatListing", obj("status", "YES", "next_page", all.size() > page * PAGE ? String.valueOf(page + 1) : "", "chatList", list));
    }

    static Object addChat(AppServer.Request r) {
        Map<String, String> f = r.fields;
        String type = f.getOrDefault("type", "");
        if (Store.user(f.getOrDefault("attendeeId", "")) == null || !("T".equals(type) ? !f.getOrDefault("media", "").isBlank() : r.files.containsKey("media"))) {
            return obj("addChat", obj("status", "NO", "error", "Nothing to post"));
        }
        String id = Store.nextId();
        Store.rows("chat").add(new LinkedHashMap<>(Map.of("id", id, "eventId", f.getOrDefault("eventId", ""), "attendeeId", f.get("attendeeId"), "type", type,
                "media", "T".equals(type) ? f.get("media") : "https://api.chatservice.example/v9.7.22/chat/" + id + ".jpg",
                "date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm a")))));
        return obj("addChat", obj("status", "YES"));
    }

    /** With no badgeCatId the event's badge categories (status 1 or 0), else the attendees of that category. */
    static Object attendees(JsonObject sent) {
        String eventId = str(sent, "eventId"), catId = str(sent, "badgeCatId");
        if (catId.isEmpty()) {
            List<Object> cats = new ArrayList<>();
            for (Map<String, String> c : where("badge_category", "eventId", eventId)) {
                cats.add(obj("id", c.get("id"), "image", c.getOrDefault("image", ""), "badgeName", c.get("badgeName")));
            }
            return cats.isEmpty() ? obj("status", 0) : obj("status", 1, "events", List.of(obj("eventId", eventId, "badgeCategory", cats)));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> a : where("badge_attendee", "eventId", eventId)) {
            Map<String, String> u = Store.user(a.get("userId"));
            if (!catId.equals(a.get("badgeCatId")) || u == null) continue;
            boolean added = where("target_lead", "attendeeId", a.get("userId")).stream()
                    .anyMatch(t -> eventId.equals(t.get("eventId")) && str(sent, "userId").equals(t.get("userId")));
            list.add(obj("name", name(u, " "), "userId", a.get("userId"), "discription", a.getOrDefault("discription", ""), "sharedinfo", a.getOrDefault("sharedinfo", "0"),
                    "profile_image", "", "first_name", u.get("firstName"), "email_id", u.get("email"), "lastName", u.get("lastName"), "isLeadAdded", String.valueOf(added)));
        }
        return obj("allBadgeCategory", list.isEmpty() ? obj("status", "NO") : obj("status", "YES", "allBadgeCategoryList", list));
    }

    static Object targetLead(JsonObject sent) {
        String eventId = str(sent, "eventId"), userId = str(sent, "userId"), attendeeId = str(sent, "attendeeId");
        Map<String, String> u = Store.user(attendeeId);
        if (Store.user(userId) == null || u == null) return obj("getTargetLead", obj("status", "NO", "error", "No such attendee"));
        if (where("target_lead", "attendeeId", attendeeId).stream().anyMatch(t -> eventId.equals(t.get("eventId")) && userId.equals(t.get("userId")))) {
            return obj("getTargetLead", obj("status", "NO", "error", "The attendee is a target lead already"));
        }
        Store.rows("target_lead").add(new LinkedHashMap<>(Map.of("eventId", eventId, "userId", userId, "attendeeId", attendeeId)));
        return obj("getTargetLead", obj("status", "YES"));
    }

    /** The event's chat posters, most messages first. */
    static Object leaderboard(String eventId) {
        Map<String, Long> counts = where("chat", "eventId", eventId).stream().collect(Collectors.groupingBy(c -> c.get("attendeeId"), Collectors.counting()));
        if (counts.isEmpty()) return obj("status", 0);
        List<Object> users = new ArrayList<>();
        counts.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).forEach(e -> {
            Map<String, String> u = Store.user(e.getKey());
            users.add(obj("userId", e.getKey(), "userFirstName", u == null ? "" : u.get("firstName"), "userLastName", u == null ? "" : u.get("lastName"),
                    "profileUrl", "", "count", e.getValue()));
        });
        return obj("status", 1, "users", users);
    }

    static Object expenses(JsonObject sent) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> e : where("lead_expense", "leadId", str(sent, "leadId"))) {
            list.add(obj("userId", e.get("userId"), "leadId", e.get("leadId"), "text", e.get("text"), "amount", e.get("amount"),
                    "description", e.get("description"), "created_timestamp", e.get("created_timestamp"), "create_date", e.get("date")));
        }
        return obj("getLeadExpenseList", list.isEmpty() ? obj("status", "NO") : obj("status", "YES", "leadExpenseList", list));
    }

    /** type A adds, U updates, D deletes the expense keyed by created_timestamp. */
    static Object manageExpense(JsonObject sent) {
        String type = str(sent, "type"), id = str(sent, "created_timestamp");
        List<Map<String, String>> rows = Store.rows("lead_expense");
        Map<String, String> row = rows.stream().filter(e -> id.equals(e.get("created_timestamp")) && str(sent, "userId").equals(e.get("userId"))).findFirst().orElse(null);
        if (Store.user(str(sent, "userId")) == null) return obj("leadExpense", obj("status", "NO", "error", "No such user"));
        if ("A".equals(type) ? row != null : row == null) return obj("leadExpense", obj("status", "NO", "error", "No such expense"));
        if (!"D".equals(type) && !str(sent, "amount").matches("\\d+(\\.\\d+)?")) return obj("leadExpense", obj("status", "NO", "error", "A valid amount is required"));
        if ("D".equals(type)) {
            rows.remove(row);
        } else {
            if (row == null) rows.add(row = new LinkedHashMap<>());
            for (String key : sent.keySet()) row.put(key, str(sent, key));
        }
        return obj("leadExpense", obj("status", "YES"));
    }

    static Object addMember(JsonObject sent) {
        String email = str(sent, "email");
        Object reply;
        if (Store.user(str(sent, "accountCreatedBy")) == null) {
            reply = obj("status", "NO", "error", "No such user");
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            reply = obj("status", "NO", "error", "A valid email is required");
        } else if (Store.find(email) != null || Store.find(str(sent, "userName")) != null) {
            reply = obj("status", "NO", "error", "Email " + email + " already exists");
        } else {
            Map<String, String> u = Store.addUser(sent);
            u.put("reportsTo", str(sent, "reportsTo"));
            reply = obj("status", "YES", "userId", u.get("userId"));
        }
        return obj("registerFeeTrialAddTeamMember", reply);
    }
}
