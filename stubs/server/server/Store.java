package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory data of the web-service stand-in (stubs/server): accounts with their plan dates,
 * the rows each area's endpoints keep (by table name, with user_id) and the mails the service sent.
 * An account starts on the free trial; only a test's own call of {@link #markPaid} changes that.
 */
public final class Store {

    static final int TRIAL_DAYS = 30;
    static final int TRIAL_LEADS = 50;
    static final int TRIAL_SCANS = 10;

    static final String USER_FIELDS = "userId,userName,password,firstName,lastName,email,userType,companyName,city,mobilePhone,"
            + "securityQuesId,zipCode,state,securityQues,address,country,phoneNumber,hearFrom,securityAnswer,companyWebSite,reportsTo,"
            + "createdTimeStamp,updatedTimeStamp,industryId,create_date,event_organizer_type,other_phone,phone_ext,optIn,other_email,"
            + "currency_id,white_label_logo,profileImage,default_lead_type,AddedUserFor,registerType,ispeech_library,hierarchy,signature,"
            + "GoogleSpeechAPIKey,remainingBadgeCount,export_allowed,subscription_type,remainingScanCount,ActivationPendingTime,"
            + "ActivationStatus,facebookprofile,linkdinprofile,twitterprofile,whatsupprofile,jobtitle,startupTutEnable,eventTutEnable,"
            + "hasnotification,hastodaytask,hastodaymeeting,Emailcounts,FreeTrial_LeadCount,RegisteredEventid,allowed_lead_type";

    private static final Map<String, Map<String, String>> USERS = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();
    private static final List<String[]> MAILS = new ArrayList<>();
    private static long lastId;

    private Store() {
    }

    /** The stored account, by its userId; null when there is none. */
    public static synchronized Map<String, String> user(String userId) {
        return USERS.get(userId);
    }

    /** Every stored account, in the order they were made. */
    public static synchronized List<Map<String, String>> users() {
        return new ArrayList<>(USERS.values());
    }

    /** The stored account whose user name or e-mail is the one given, in any letter case. */
    public static synchronized Map<String, String> find(String nameOrEmail) {
        for (Map<String, String> u : USERS.values()) {
            if (!nameOrEmail.isEmpty() && (nameOrEmail.equalsIgnoreCase(u.get("userName")) || nameOrEmail.equalsIgnoreCase(u.get("email")))) {
                return u;
            }
        }
        return null;
    }

    static synchronized void removeUser(String userId) {
        USERS.remove(userId);
    }

    /** The mails sent so far, each {to, subject, text}. */
    public static synchronized List<String[]> mails() {
        return new ArrayList<>(MAILS);
    }

    /** A test's own call: the account has paid for a plan of so many months, from today. */
    public static synchronized void markPaid(String userId, int months) {
        Map<String, String> u = USERS.get(userId);
        u.put("subscription_type", String.valueOf(months));
        u.put("_planEnd", LocalDate.now().plusMonths(months).toString());
    }

    /** The e-mails the account may send to leads: a test's own call adds those it bought, the service takes off those it sends. */
    public static synchronized void addEmails(String userId, int count) {
        Map<String, String> u = USERS.get(userId);
        u.put("Emailcounts", String.valueOf(Integer.parseInt(u.get("Emailcounts")) + count));
    }

    /** The rows an area's endpoints keep under a table name, each with its user_id. */
    public static synchronized List<Map<String, String>> rows(String table) {
        return TABLES.computeIfAbsent(table, t -> new ArrayList<>());
    }

    static synchronized void mail(String to, String subject, String text) {
        MAILS.add(new String[] {to, subject, text});
    }

    /** A new id: the creation time in seconds, as the app reads ids, one apart at least. */
    static synchronized String nextId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis() / 1000);
        return String.valueOf(lastId);
    }

    static synchronized Map<String, String> addUser(JsonObject sent) {
        Map<String, String> u = new LinkedHashMap<>();
        for (String key : USER_FIELDS.split(",")) {
            u.put(key, "");
        }
        for (String key : sent.keySet()) {
            u.put(key, AppServer.str(sent, key));
        }
        String id = nextId();
        LocalDate today = LocalDate.now();
        u.putAll(Map.of("userId", id, "createdTimeStamp", id, "updatedTimeStamp", id, "create_date", today.toString(),
                "_planEnd", today.plusDays(TRIAL_DAYS).toString(), "FreeTrial_LeadCount", String.valueOf(TRIAL_LEADS),
                "remainingScanCount", String.valueOf(TRIAL_SCANS), "remainingBadgeCount", String.valueOf(TRIAL_SCANS)));
        u.putAll(Map.of("ActivationStatus", "1", "allowed_lead_type", "0", "default_lead_type", "5", "hierarchy", "0",
                "reportsTo", "0", "export_allowed", "1", "startupTutEnable", "0", "eventTutEnable", "0", "hasnotification", "n"));
        u.putAll(Map.of("hastodaytask", "0", "hastodaymeeting", "0", "Emailcounts", "0",
                "Active_terms_flag", "0".equals(u.get("termsCondition")) ? "0" : "1", "LINK", "terms-conditions"));
        u.put("userName", u.get("userName").isEmpty() ? u.get("email") : u.get("userName"));
        u.put("userType", u.get("registerType").isEmpty() ? "E" : u.get("registerType"));
        u.put("subscription_type", "Free Trial");
        USERS.put(id, u);
        return u;
    }

    /** The account as getUserDetail answers it: its fields, its days left, its leads counted and, once saved, its profile's type. */
    static synchronized Map<String, String> info(Map<String, String> u) {
        Map<String, String> info = new LinkedHashMap<>();
        u.forEach((k, v) -> {
            if (!k.startsWith("_")) {
                info.put(k, v);
            }
        });
        info.put("number_remaining_days", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(u.get("_planEnd")))));
        info.put("leadcount", String.valueOf(rows("lead").stream().filter(r -> u.get("userId").equals(r.get("user_id"))).count()));
        info.put("userType", u.getOrDefault("profileType", u.get("userType")));
        return info;
    }
}
