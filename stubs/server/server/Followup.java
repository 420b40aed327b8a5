/*
 * Registers handlers by endpoint name; each reads the request's JSON or form fields, filters the
 * in-memory Store tables by user_id while skipping rows whose sync_status is "D", and answers with
 * nested maps whose status is "YES", "NO" or "Duplicate". Adding or renaming an action, product or
 * lead status checks that the user or record exists and that the name is not blank. It also
 * rejects a name that another live row of the same user already has, in any letter case. Saving a
 * template requires a subject and a message, and replaces that message's attachment rows with the
 * sent files, stored Base64-encoded. A template is deleted only when the sent userId matches its
 * owner, and its attachment rows are removed with it.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's follow-up setup endpoints (stubs/server): a user's own follow-up
 * actions, custom lead statuses and products, and the e-mail templates with their attachments,
 * kept in the store's tables under the columns of the app's own tables (as the sync sends them).
 */
final class Followup {

    private Followup() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("getFollowUpActionList.php", Followup::actionList);
        routes.put("getAddFollowUpAction.php", r -> obj("addFollowUpAction", add("followup_action", "id", r.json("addFollowUpAction"), "action", "action")));
        routes.put("updateFollowUpAction.php", r -> obj("updateFollowUpAction", rename("followup_action", "id", r.json("updateFollowUpAction"), "actionId", "action", "action")));
        routes.put("getProductList.php", r -> obj("getProductList", obj("status", "YES", "userProductList",
                list("custom_product", str(r.json("productList"), "userId"), "productId", "productId", "product", "product"))));
        routes.put("getAddProduct.php", r -> obj("addFollowUpAction", add("custom_product", "productId", r.json("getAddProduct"), "product", "product")));
        routes.put("updateProduct.php", r -> obj("updateProduct", rename("custom_product", "productId", r.json("getUpdateProduct"), "productId", "product", "product")));
        routes.put("getCustomLeadStatusList.php", r -> obj("getCustomLeadStatus", obj("status", "YES", "getCustomLeadStatusList",
                list("custom_lead_status", str(r.json("getCustomLeadStatusList"), "userId"), "id", "id", "statusId", "statusId",
                        "leadStatus", "leadStatus", "attachment", "attachment"))));
        routes.put("manageCustomLeadStatus.php", r -> obj("customLeadStatus", leadStatus(r.fields, r.files.get("file"))));
        routes.put("getEventListforFollowup.php", r -> obj("getEventList", obj("status", "YES", "eventList", events(str(r.json("eventList"), "userId")))));
        routes.put("getFollowUpMessageTemplates_Enterprise.php", r -> templates(str(r.json("leadList"), "userId")));
        routes.put("getFollowUpMessageDetail.php", r -> detail(str(r.json("followUpMessageDetail"), "messageId")));
        routes.put("getAddFollowUpMessagePost.php", r -> obj("addFollowUpMessage", saveTemplate(r, true)));
        routes.put("updateFollowUpMessagePost.php", r -> obj("updateFollowUpMessage", saveTemplate(r, false)));
        routes.put("deleteFollowUpMessage.php", Followup::deleteTemplate);
    }

    /** The app's own actions, then the user's. */
    static Object actionList(AppServer.Request r) {
        List<Object> master = new ArrayList<>();
        for (String[] a : LeadFollowups.MASTER_ACTIONS) master.add(obj("userId", "0", "actionId", a[0], "action", a[1]));
        return obj("getFollowUpActionList", obj("status", "YES", "masterActionList", master, "userActionList",
                list("followup_action", str(r.json("followUpActionList"), "userId"), "actionId", "id", "action", "action")));
    }

    /** The user's live rows of a table, each as the answer names its fields (name, column, …) with its userId. */
    static List<Object> list(String table, String userId, String... names) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> row : mine(table, userId)) {
            Map<String, Object> item = obj("userId", userId);
            for (int i = 0; i < names.length; i += 2) item.put(names[i], row.getOrDefault(names[i + 1], ""));
            out.add(item);
        }
        return out;
    }

    static List<Map<String, String>> mine(String table, String userId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : Store.rows(table)) {
            if (userId.equals(row.get("user_id")) && !"D".equals(row.get("sync_status"))) rows.add(row);
        }
        return rows;
    }

    static Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : Store.rows(table)) {
            if (value.equals(row.get(key)) && !"D".equals(row.get("sync_status"))) return row;
        }
        return null;
    }

    /** Another live row of the user's with this name, in any letter case. */
    static boolean taken(String table, String userId, String column, String name, String key, String id) {
        for (Map<String, String> row : mine(table, userId)) {
            if (name.equalsIgnoreCase(row.get(column)) && !id.equals(row.get(key))) return true;
        }
        return false;
    }

    /** A new action or product; its id is the creation time the app sent, as the app keeps it. */
    static Map<String, Object> add(String table, String key, JsonObject sent, String field, String column) {
        String userId = str(sent, "userId");
        String name = str(sent, field).trim();
        if (Store.user(userId) == null || name.isEmpty()) return obj("status", "NO", "error", "A user and a name are required");
        if (taken(table, userId, column, name, key, "")) return obj("status", "NO", "error", name + " exists already");
        String id = str(sent, "createdTimeStamp").isEmpty() ? Store.nextId() : str(sent, "createdTimeStamp");
        Map<String, String> row = new LinkedHashMap<>();
        row.put(key, id);
        if (key.equals("id")) row.put("actionId", id);
        row.put("user_id", userId);
        row.put(column, name);
        row.put("sync_status", "O");
        row.put("createdTimeStamp", id);
        row.put("updatedTimeStamp", "0");
        Store.rows(table).removeIf(old -> id.equals(old.get(key)));
        Store.rows(table).add(row);
        return obj("status", "YES");
    }

    static Map<String, Object> rename(String table, String key, JsonObject sent, String idField, String field, String column) {
        Map<String, String> row = find(table, key, str(sent, idField));
        String name = str(sent, field).trim();
        if (row == null || name.isEmpty()) return obj("status", "NO", "error", row == null ? "No such record" : "A name is required");
        if (taken(table, row.get("user_id"), column, name, key, row.get(key))) return obj("status", "NO", "error", name + " exists already");
        row.put(column, name);
        row.put("updatedTimeStamp", str(sent, "updatedTimeStamp"));
        return obj("status", "YES");
    }

    /** Type A adds, U changes one of the user's statuses, which the app names by the second it made them (its picture too, when one is sent); a name in use answers Duplicate. */
    static Map<String, Object> leadStatus(Map<String, String> f, byte[] picture) {
        String userId = f.getOrDefault("userId", "");
        String name = f.getOrDefault("leadStatus", "").trim();
        String id = f.getOrDefault("statusId", "");
        Map<String, String> row = mine("custom_lead_status", userId).stream().filter(s -> id.equals(s.get("statusId"))).findFirst().orElse(null);
        boolean add = "A".equals(f.get("type"));
        if (Store.user(userId) == null || name.isEmpty() || id.isEmpty()) return obj("status", "NO", "error", "A user, a name and an id are required");
        if (taken("custom_lead_status", userId, "leadStatus", name, "statusId", add ? "" : id)) return obj("status", "Duplicate", "error", name + " exists already");
        if (add ? row != null : row == null) return obj("status", "NO", "error", add ? "The status exists already" : "No such status");
        if (add) {
            row = new LinkedHashMap<>();
            row.put("statusId", id);
            row.put("id", id);
            row.put("user_id", userId);
            row.put("attachment", "");
            row.put("sync_status", "O");
            row.put("createdTimeStamp", id);
            row.put("sort_order", String.valueOf(mine("custom_lead_status", userId).size() + 1));
            Store.rows("custom_lead_status").add(row);
        }
        row.put("leadStatus", name);
        if (picture != null && picture.length > 0) {
            row.put("attachment", "https://www.app-backend.example/uploads/Lead_Status_" + id + "_" + Store.nextId() + ".jpg");
            row.put("size", String.valueOf(picture.length));
        }
        return obj("status", "YES");
    }

    /** The user's events, then groups, each list after its header entry (no name). */
    static List<Object> events(String userId) {
        List<Object> list = new ArrayList<>();
        list.add(obj("eventId", "", "eventName", "", "type", "E"));
        for (Map<String, String> e : mine("event", userId)) list.add(obj("eventId", e.get("eventId"), "eventName", e.get("eventName"), "type", "E"));
        list.add(obj("eventId", "", "eventName", "", "type", "G"));
        for (Map<String, String> g : mine("lead_group", userId)) list.add(obj("eventId", g.get("id"), "eventName", g.get("lead_group_name"), "type", "G"));
        return list;
    }

    /**
     * Per member of the user's team (the user and those reporting to the user): the events and groups
     * with the member's templates for each, and the templates for all ("All", id 1); another member's
     * templates only when shared with the team (isPrivate 1).
     */
    static Object templates(String userId) {
        List<Object> members = new ArrayList<>();
        for (Map<String, String> u : Store.users()) {
            String member = u.get("userId");
            if (!member.equals(userId) && !userId.equals(u.get("reportsTo"))) continue;
            List<Object> entries = new ArrayList<>();
            List<Object> events = events(member);
            events.add(obj("eventId", "1", "eventName", "All", "type", "E"));
            for (Object o : events) {
                @SuppressWarnings("unchecked")
                Map<String, Object> e = (Map<String, Object>) o;
                List<Object> own = new ArrayList<>();
                for (Map<String, String> m : mine("followup_message", member)) {
                    if (m.get("eventId").equals(e.get("eventId")) && (member.equals(userId) || "1".equals(m.get("isPrivate")))) {
                        Map<String, Object> item = new LinkedHashMap<>(m);
                        item.put("attachmentCount", String.valueOf(attachments(m.get("messageId")).size()));
                        item.put("editedfrom", "1");
                        own.add(item);
                    }
                }
                e.put("leadList", own);
                entries.add(e);
            }
            members.add(obj("userDetailArr", obj("created_timestamp", member, "first_name", u.get("firstName"), "last_name", u.get("lastName")),
                    "eventWiseLeadArr", entries));
        }
        return obj("getFollowUpMessageList", Store.user(userId) == null ? obj("status", "NO", "error", "No such user")
                : obj("status", "YES", "eventFollowUpMessageList", members));
    }

    static List<Map<String, String>> attachments(String messageId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> a : Store.rows("followup_attachment")) if (messageId.equals(a.get("message_id"))) list.add(a);
        return list;
    }

    static Object detail(String messageId) {
        Map<String, String> m = find("followup_message", "messageId", messageId);
        if (m == null) return obj("getFollowUpMessageDetail", obj("status", "NO", "error", "No such template"));
        Map<String, Object> d = new LinkedHashMap<>(m);
        Map<String, String> e = find("event", "eventId", m.get("eventId"));
        Map<String, String> g = find("lead_group", "id", m.get("eventId"));
        d.put("eventName", "1".equals(m.get("eventId")) ? "All" : e != null ? e.get("eventName") : g != null ? g.get("lead_group_name") : "");
        d.put("editedfrom", "1");
        d.put("attachments", attachments(messageId));
        return obj("getFollowUpMessageDetail", obj("status", "YES", "followUpMessageDetail", d));
    }

    /** A new template or a change to one; its attachments are replaced by those sent. */
    static Map<String, Object> saveTemplate(AppServer.Request r, boolean add) {
        Map<String, String> f = r.fields;
        Map<String, String> row = add ? null : find("followup_message", "messageId", f.getOrDefault("messageId", ""));
        if (add ? Store.user(f.getOrDefault("userId", "")) == null : row == null) return obj("status", "NO", "error", add ? "No such user" : "No such template");
        if (f.getOrDefault("subject", "").isBlank() || f.getOrDefault("message", "").isBlank()) {
            return obj("status", "NO", "error", "A subject and a message are required");
        }
        if (add) {
            row = new LinkedHashMap<>();
            row.put("messageId", f.getOrDefault("createdTimeStamp", "").isEmpty() ? Store.nextId() : f.get("createdTimeStamp"));
            row.put("user_id", f.get("userId"));
            row.put("createdTimeStamp", row.get("messageId"));
            row.put("sync_status", "O");
            Store.rows("followup_message").add(row);
        }
        for (String key : new String[] {"eventId", "subject", "message", "activeStatus", "isPrivate", "email_prefix", "updatedTimeStamp"}) {
            row.put(key, f.getOrDefault(key, ""));
        }
        String id = row.get("messageId");
        Store.rows("followup_attachment").removeIf(a -> id.equals(a.get("message_id")));
        for (int i = 0; r.files.containsKey("attachmentFileContainer[" + i + "]"); i++) {
            attach(id, f.get("file_name[" + i + "]"), f.get("size[" + i + "]"), r.files.get("attachmentFileContainer[" + i + "]"));
        }
        return obj("status", "YES");
    }

    static void attach(String messageId, String fileName, String size, byte[] data) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("message_id", messageId);
        a.put("file_name", fileName);
        a.put("size", size);
        a.put("attachment", Base64.getEncoder().encodeToString(data));
        Store.rows("followup_attachment").add(a);
    }

    /** Only its owner deletes a template. */
    static Object deleteTemplate(AppServer.Request r) {
        JsonObject sent = r.json("deleteFollowUpMessage");
        Map<String, String> m = find("followup_message", "messageId", str(sent, "messageId"));
        if (m == null || !m.get("user_id").equals(str(sent, "userId"))) {
            return obj("deleteFollowUpMessage", obj("status", "NO", "error", m == null ? "No such template" : "Not your template"));
        }
        Store.rows("followup_message").remove(m);
        Store.rows("followup_attachment").removeIf(a -> m.get("messageId").equals(a.get("message_id")));
        return obj("deleteFollowUpMessage", obj("status", "YES"));
    }
}
