package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's sync endpoint (stubs/server): the rows the app kept offline, by table,
 * each new ('N'), changed ('U') or deleted ('D'), written into the store's tables under their own key.
 */
final class Sync {

    private static final String[] KEYS = {"leadId", "eventId", "messageId", "statusId", "productId", "created_timestamp", "create_timestamp", "id"};

    private Sync() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("getSync.php", Sync::sync);
    }

    static Object sync(AppServer.Request r) {
        JsonObject sent = r.json("freshRecords");
        for (String table : sent.keySet()) {
            List<Map<String, String>> rows = Store.rows(table);
            for (JsonElement e : sent.getAsJsonArray(table)) {
                JsonObject row = e.getAsJsonObject();
                String key = key(row);
                rows.removeIf(stored -> stored.get(key) != null && stored.get(key).equals(str(row, key)));
                if (!"D".equals(str(row, "sync_status"))) {
                    Map<String, String> stored = new LinkedHashMap<>();
                    for (String field : row.keySet()) stored.put(field, str(row, field));
                    stored.put("sync_status", "O");
                    rows.add(stored);
                }
            }
        }
        return obj("getSyncRecords", obj("status", "YES"));
    }

    private static String key(JsonObject row) {
        for (String key : KEYS) if (row.has(key)) return key;
        return "rowid";
    }
}
