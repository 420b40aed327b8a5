package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static server.AppServer.obj;
import static server.AppServer.str;

/**
 * The web-service stand-in's endpoints for sign-in and registration (stubs/server): accounts,
 * their passwords (as the app hashes them), the device an account is signed in on, and the mails
 * for a forgotten password or an activation link.
 */
final class Account {

    private Account() {
    }

    static void routes(Map<String, AppServer.Endpoint> routes) {
        routes.put("registerFreeTrialEnterpriseUser.php", Account::register);
        routes.put("getLogin.php", r -> obj("userLogin", login(r.json("userLogin"), true)));
        routes.put("getLoginSocial.php", r -> obj("userLogin", login(r.json("userLogin"), false)));
        routes.put("getUnRegisterDevice.php", Account::unregisterDevice);
        routes.put("getUserDetail.php", Account::userDetail);
        routes.put("getForgotPasswordEmail.php", Account::forgotPassword);
        routes.put("getChangePassword.php", Account::changePassword);
        routes.put("getActivationLink.php", Account::activationLink);
        routes.put("getEncryptedString.php", Account::encryptedString);
    }

    static Object register(AppServer.Request r) {
        JsonObject sent = r.json("registerFreeEnterpriserUser");
        String email = str(sent, "email");
        Object reply;
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            reply = obj("status", "NO", "error", "A valid email is required");
        } else if (Store.find(email) != null || Store.find(str(sent, "userName")) != null) {
            reply = obj("status", "NO", "error", "Email " + email + " already exists");
        } else {
            reply = obj("status", "YES", "userId", Store.addUser(sent).get("userId"));
        }
        return obj("registerFreeEnterpriserUser", reply);
    }

    /** The password is checked unless the sign-in provider vouched for the user (getLoginSocial). */
    static Object login(JsonObject sent, boolean withPassword) {
        Map<String, String> u = Store.find(str(sent, "userName"));
        if (u == null || withPassword && (u.get("password").isEmpty() || !u.get("password").equals(str(sent, "password")))) {
            return obj("status", "NO", "error", "Invalid user name or password");
        }
        String udid = str(sent, "udid");
        String device = u.getOrDefault("_udid", "");
        if (!udid.isEmpty() && !device.isEmpty() && !device.equals(udid)) {
            return obj("status", "UDID NOT MATCH", "error", "This account is signed in on another device");
        }
        if (!udid.isEmpty()) {
            u.put("_udid", udid);
        }
        return obj("status", "YES", "userId", u.get("userId"), "userType", u.get("userType"),
                "Active_terms_flag", u.get("Active_terms_flag"), "LINK", u.get("LINK"));
    }

    static Object unregisterDevice(AppServer.Request r) {
        JsonObject sent = r.json("getUnRegisterDevice");
        Map<String, String> u = Store.find(str(sent, "userID"));
        boolean ok = u != null && u.getOrDefault("_udid", "").equals(str(sent, "udid"));
        if (ok) {
            u.remove("_udid");
        }
        return obj("userLogin", obj("status", ok ? "YES" : "NO"));
    }

    static Object userDetail(AppServer.Request r) {
        Map<String, String> u = Store.user(str(r.json("userDetail"), "userId"));
        return obj("userDetail", u == null ? obj("status", "NO", "error", "No such user") : obj("status", "YES", "userInfoArr", Store.info(u)));
    }

    static Object forgotPassword(AppServer.Request r) {
        String email = str(r.json("getForgotPasswordEmail"), "email");
        Map<String, String> u = Store.find(email);
        if (u == null || !email.equalsIgnoreCase(u.get("email"))) {
            return obj("status", "NO", "error", "No account has the email " + email);
        }
        Store.mail(u.get("email"), "Reset your password", "A new password was asked for the account " + u.get("userName"));
        return obj("status", "YES");
    }

    /** Your own password needs the current one; a team member's needs you to have added them. */
    static Object changePassword(AppServer.Request r) {
        JsonObject sent = r.json("userChangePassword");
        String by = str(sent, "userId");
        Map<String, String> u = Store.user(str(sent, "selectedId").isEmpty() ? by : str(sent, "selectedId"));
        String error = u == null ? "No such user"
                : u.get("userId").equals(by) ? (u.get("password").equals(str(sent, "oldPassword")) ? null : "Your current password is wrong")
                : by.equals(u.get("accountCreatedBy")) || by.equals(u.get("reportsTo")) ? null : "This user is not in your team";
        if (error == null && str(sent, "newPassword").isEmpty()) {
            error = "A new password is required";
        }
        if (error != null) {
            return obj("status", "NO", "error", error);
        }
        u.put("password", str(sent, "newPassword"));
        u.put("updatedTimeStamp", str(sent, "updatedTimeStamp"));
        return obj("status", "YES");
    }

    static Object activationLink(AppServer.Request r) {
        Map<String, String> u = Store.user(str(r.json("getActivationLink"), "userId"));
        if (u != null) {
            Store.mail(u.get("email"), "Activate your account", "Activation link for the account " + u.get("userName"));
        }
        return obj("getActivationLink", obj("status", u != null ? "YES" : "NO"));
    }

    static Object encryptedString(AppServer.Request r) {
        String text = str(r.json("encryptedUserNamePassword"), "string");
        return text.isEmpty() ? obj("status", "NO", "error", "Nothing to encrypt")
                : obj("status", "YES", "encryption", Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }
}
