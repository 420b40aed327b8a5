package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's endpoints for the tutorial slides, the quick-tip videos and the
 * tutorial video link (stubs/server). Each answers from the rows kept in its table: "tutorial"
 * (tuttype, type, imageUrl), "quick_tip" (title, videoLink) and "help_video" (links).
 */
final class Start {

    private Start() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("getTutorial.php", Start::tutorial);
        routes.put("getQuickTipVideoList.php", r -> listed("getQuickTipVideoList", "videoList",
                Store.user(str(r.json(""), "userId")) == null ? List.of() : Store.rows("quick_tip")));
        routes.put("getVideoLink.php", r -> {
            List<Map<String, String>> videos = Store.rows("help_video");
            return obj("video", videos.isEmpty() ? obj("status", "NO")
                    : obj("status", "YES", "links", videos.get(videos.size() - 1).get("links")));
        });
    }

    /** The slides of one tutorial ("startup" or "eventregister") in the image size asked for. */
    static Object tutorial(AppServer.Request r) {
        JsonObject sent = r.json("tutorial");
        List<Map<String, String>> pages = new ArrayList<>();
        for (Map<String, String> row : Store.rows("tutorial")) {
            if (str(sent, "tuttype").equals(row.get("tuttype")) && str(sent, "type").equals(row.get("type"))) {
                pages.add(row);
            }
        }
        return listed("tutorial", "tutorialList", pages);
    }

    static Object listed(String reply, String list, List<Map<String, String>> rows) {
        return obj(reply, rows.isEmpty() ? obj("status", "NO") : obj("status", "YES", list, new ArrayList<>(rows)));
    }
}
