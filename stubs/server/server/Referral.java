package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's endpoints for referring friends, the web sign-in token of "manage
 * leads on the web" and the report of an in-app purchase (stubs/server). A reported purchase is
 * kept but not verified, so it marks nothing paid.
 */
final class Referral {

    private Referral() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("referFriends.php", Referral::referFriends);
        routes.put("getEncryptedUsernamePassword.php", Referral::webLogin);
        routes.put("iossub.php", Referral::purchaseReport);
    }

    /** Each friend given with a name and an e-mail is kept and mailed an invitation from the sender. */
    static Object referFriends(AppServer.Request r) {
        JsonObject sent = r.json("referFriends");
        if (str(sent, "friend1Name").isEmpty() || str(sent, "friend1Email").isEmpty()) {
            return obj("referFriends", obj("status", "NO", "error", "The first friend's name and email are required"));
        }
        for (int i = 1; i <= 5; i++) {
            String name = str(sent, "friend" + i + "Name");
            String email = str(sent, "friend" + i + "Email");
            if (name.isEmpty() || email.isEmpty()) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("user_email", str(sent, "yourEmail"));
            row.put("user_name", str(sent, "yourName"));
            row.put("friend_name", name);
            row.put("friend_email", email);
            row.put("market_type", str(sent, "marketType"));
            Store.rows("referral").add(row);
            Store.mail(email, "Invitation", str(sent, "yourName") + " invites you to try the app");
        }
        return obj("referFriends", obj("status", "YES"));
    }

    /** The stored user name and password hash are checked; the answer is a token for the web sign-in. */
    static Object webLogin(AppServer.Request r) {
        JsonObject sent = r.json("encryptedUserNamePassword");
        Map<String, String> u = Store.find(str(sent, "userName"));
        if (u == null || u.get("password").isEmpty() || !u.get("password").equals(str(sent, "password"))) {
            return obj("status", "NO", "error", "Invalid user name or password");
        }
        return obj("status", "YES", "encryption",
                Base64.getUrlEncoder().encodeToString(u.get("userName").getBytes(StandardCharsets.UTF_8)));
    }

    static Object purchaseReport(AppServer.Request r) {
        JsonObject sent = r.json("addTask");
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : sent.keySet()) {
            row.put(key.equals("userId") ? "user_id" : key, str(sent, key));
        }
        Store.rows("purchase_report").add(row);
        return obj("status", "N0");
    }
}
