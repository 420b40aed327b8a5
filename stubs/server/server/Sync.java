package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's sync endpoints (stubs/server): the rows the app kept offline, by table,
 * each new ('N'), changed ('U') or deleted ('D'), written into the store's tables under their own key;
 * and the files kept offline with leads and follow-up templates.
 */
final class Sync {

    private Sync() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("getSync.php", Sync::sync);
        routes.put("getLeadSync.php", r -> {
            String leadId = r.fields.getOrDefault("leadId", "");
            if (!leadId.isEmpty()) Capture.files(Capture.lead(leadId, r.fields.get("userId")), leadId, r);
            return obj("getLeadSyncRecords", obj("status", leadId.isEmpty() ? "NO" : "YES"));
        });
        routes.put("getSyncFollowupMessagePost.php", Sync::followupMessages);
    }

    /**
     * The attachments of the templates kept offline, new (N, known by their createdTimeStamp, which is
     * their id) or changed (U, by messageId): each template's attachments are replaced by those sent.
     * Their texts come with getSync.
     */
    static Object followupMessages(AppServer.Request r) {
        for (String type : new String[] {"N", "U"}) {
            String key = type.equals("N") ? "createdTimeStamp" : "messageId";
            for (int m = 0; r.fields.containsKey("followup_message[" + type + "][" + key + "][" + m + "]"); m++) {
                String id = r.fields.get("followup_message[" + type + "][" + key + "][" + m + "]");
                Store.rows("followup_attachment").removeIf(a -> id.equals(a.get("message_id")));
                for (int i = 0; r.files.containsKey("attachment[" + type + "][attachmentFileContainer][" + m + "][" + i + "]"); i++) {
                    Followup.attach(id, r.fields.get("followup_message[" + type + "][file_name][" + m + "][" + i + "]"),
                            r.fields.get("followup_message[" + type + "][size][" + m + "][" + i + "]"),
                            r.files.get("attachment[" + type + "][attachmentFileContainer][" + m + "][" + i + "]"));
                }
            }
        }
        return obj("getSyncFollowupMessage", obj("status", "YES"));
    }

    static Object sync(AppServer.Request r) {
        JsonObject sent = r.json("freshRecords");
        for (String table : sent.keySet()) {
            List<Map<String, String>> rows = Store.rows(table);
            for (JsonElement e : sent.getAsJsonArray(table)) {
                JsonObject row = e.getAsJsonObject();
                String key = key(row);
                List<Map<String, String>> old = rows.stream().filter(stored -> str(row, key).equals(stored.get(key))).collect(Collectors.toList());
                rows.removeAll(old);
                if (!"D".equals(str(row, "sync_status"))) {
                    Map<String, String> stored = new LinkedHashMap<>();
                    for (String field : row.keySet()) stored.put(field, str(row, field));
                    // a lead's photo and memo, once received (getLeadSync), keep their stored names
                    for (String file : new String[] {"imageUrl", "recordSoundUrl"}) {
                        old.stream().map(o -> o.getOrDefault(file, "")).filter(name -> name.startsWith("lead-")).findFirst().ifPresent(name -> stored.put(file, name));
                    }
                    stored.put("sync_status", "O");
                    rows.add(stored);
                }
            }
        }
        return obj("getSyncRecords", obj("status", "YES"));
    }

    /** A row is known by its table's key, the first column the app sends. */
    private static String key(JsonObject row) {
        return row.keySet().iterator().next();
    }
}
