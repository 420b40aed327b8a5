package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's profile endpoints (stubs/server): the account's own fields changed,
 * its profile picture or white-label logo uploaded, and its video links, kept in the store's
 * video_link table under the columns the app's sync sends.
 */
final class Profile {

    private Profile() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("updateUser.php", Profile::updateUser);
        routes.put("getUploadLogo.php", Profile::uploadLogo);
        routes.put("getVideoLinks.php", Profile::videoLinks);
    }

    /**
     * Stores each field sent under the account's own name for it; the creation time and id stay. The
     * profile's userType (Personal or Business) is kept apart, as profileType: sign-in answers the
     * account's type, getUserDetail the profile's.
     */
    static Object updateUser(AppServer.Request r) {
        JsonObject sent = r.json("updateUser");
        Map<String, String> u = Store.user(str(sent, "user_id"));
        if (u == null) {
            return obj("updateUser", obj("status", "NO", "error", "No such user"));
        }
        for (String key : sent.keySet()) {
            if (!key.equals("user_id") && !key.equals("createdTimeStamp") && !key.equals("flag")) {
                u.put(key.equals("first_name") ? "firstName" : key.equals("last_name") ? "lastName" : key.equals("userType") ? "profileType" : key, str(sent, key));
            }
        }
        if (str(sent, "flag").equals("tut")) {
            u.put(str(sent, "tuttype").equals("event") ? "eventTutEnable" : "startupTutEnable", "0");
        }
        return obj("updateUser", obj("status", "YES"));
    }

    /** Type "W" is the white-label logo, anything else the profile picture; the answer names where it is kept. */
    static Object uploadLogo(AppServer.Request r) {
        Map<String, String> u = Store.user(r.fields.getOrDefault("userId", ""));
        if (u == null || r.files.isEmpty()) {
            return obj("addLogo", obj("status", "NO", "error", u == null ? "No such user" : "No image was sent"));
        }
        boolean white = "W".equals(r.fields.get("type"));
        String url = "https://www.app-backend.example/uploads/" + (white ? "W_" : "P_") + u.get("userId") + "_" + Store.nextId() + ".jpg";
        u.put(white ? "white_label_logo" : "profileImage", url);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("user_id", u.get("userId"));
        row.put("file_url", url);
        row.put("size", String.valueOf(r.files.values().iterator().next().length));
        Store.rows("logo").add(row);
        return obj("addLogo", obj("status", "YES", "file_url", url));
    }

    /** Actions list, add, update and delete; a link is known by its create_timestamp. */
    static Object videoLinks(AppServer.Request r) {
        JsonObject sent = r.json("videoLinks");
        String action = str(sent, "action");
        String created = str(sent, "create_timestamp");
        List<Map<String, String>> rows = Store.rows("video_link");
        if (action.equals("list")) {
            List<Map<String, String>> mine = new ArrayList<>();
            for (Map<String, String> row : rows) {
                if (str(sent, "userId").equals(row.get("user_id"))) {
                    mine.add(row);
                }
            }
            return obj("video_manupulation", obj("status", "YES", "videoLinks", mine));
        }
        Map<String, String> link = null;
        for (Map<String, String> row : rows) {
            if (created.equals(row.get("create_timestamp"))) {
                link = row;
            }
        }
        if (action.equals("add")) {
            if (Store.user(str(sent, "userId")) == null || str(sent, "video_links").isEmpty()) {
                return obj("video_manupulation", obj("status", "NO", "error", "A user and a link are required"));
            }
            link = new LinkedHashMap<>();
            link.put("create_timestamp", created);
            link.put("user_id", str(sent, "userId"));
            link.put("date_time", str(sent, "datetime"));
            rows.add(link);
        } else if (link == null || !action.equals("update") && !action.equals("delete")) {
            return obj("video_manupulation", obj("status", "NO", "error", "No such video link"));
        } else if (action.equals("delete")) {
            rows.remove(link);
            return obj("video_manupulation", obj("status", "YES"));
        } else {
            link.put("modify_timestamp", str(sent, "modify_timestamp"));
        }
        link.put("video_links", str(sent, "video_links"));
        link.put("name", str(sent, "name"));
        link.put("description", str(sent, "description"));
        return obj("video_manupulation", obj("status", "YES"));
    }
}
