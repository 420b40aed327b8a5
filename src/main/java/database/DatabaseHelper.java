/*
 * Keeps the app's offline tables in one SQLite file and answers queries as JSON strings. Most
 * methods read the database field, and that field stays null until open() sets it. Writes go
 * through values(), which builds ContentValues from name and value pairs. Reads go through rows(),
 * which turns a cursor into a JSONArray, and j(), put() and wrap() then build the reply envelope.
 * Deletions go through remove(). The sync methods at the end collect pending rows for upload, then
 * drop them or mark them 'O'.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.function.Function;

import data.CustomProductRecord;
import data.FollowUpActionRecord;
import data.FollowupAttachment;
import ee.EventRecord;
import ee.ExpenseRecord;
import ee.FollowupMessage;
import ee.LeadAttachment;
import ee.LeadGroupRecord;
import ee.LeadRecord;
import ee.LeadStatusRecord;
import ee.MeetingRecord;
import ee.ReminderRequest;
import ee.UserInfo;
import model.VideoLink;

/**
 * The app's local SQLite store. Every row carries sync_status: 'N' new, 'U' changed offline, 'O' on the
 * server, 'D' deleted but not yet sent. The JSON getters answer in the shape of the matching server reply,
 * so a screen parses its offline and online data alike.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Appended directly after "where". It uses "is not" rather than "<>", so rows whose
     * sync_status is NULL still count as live, where "<>" would drop them.
     */
    private static final String LIVE = " sync_status is not 'D'";
    /**
     * Each entry is a table body that onCreate prefixes with CREATE TABLE. Columns without a
     * declared type keep values as stored, and values() writes strings, so those columns hold
     * text. INTEGER columns convert numeric text back to integers, and rows() then returns those
     * as longs.
     */
    private static final String[] TABLES = {
            "user (userId TEXT PRIMARY KEY, userName, password, firstName, lastName, email, userType, companyName, city,"
                    + " mobilePhone, securityQuesId, zipCode, state, securityQues, address, country, phoneNumber, hearFrom,"
                    + " securityAnswer, companyWebSite, reportsTo, sync_status, createdTimeStamp INTEGER,"
                    + " updatedTimeStamp INTEGER, deviceType, industryId, create_date, event_organizer_type, other_phone,"
                    + " phone_ext, number_remaining_days, optIn, other_email, currency_id, white_label_logo, profileImage,"
                    + " default_lead_type INTEGER, AddedUserFor, registerType, ispeech_library, hierarchy, signature,"
                    + " GoogleSpeechAPIKey, remainingBadgeCount, export_allowed, subscription_type, remainingScanCount,"
                    + " ActivationPendingTime, ActivationStatus, leadcount, facebookprofile, linkdinprofile, twitterprofile,"
                    + " whatsupprofile, jobtitle)",
            "event (eventId TEXT PRIMARY KEY, user_id, eventName, location, city, state, country, eventDate, eventEndDate,"
                    + " isPrivate, purpose, contactPerson, phone, notes, sync_status, createdTimeStamp INTEGER,"
                    + " updatedTimeStamp INTEGER, type, other_phone, phone_ext)",
            "lead_group (id TEXT PRIMARY KEY, user_id, lead_group_name, lead_source, lead_group_date, purpose,"
                    + " contact_person, phone, notes, isPrivate, sync_status, createdTimeStamp INTEGER,"
                    + " updatedTimeStamp INTEGER, type)",
            "lead (leadId TEXT PRIMARY KEY, user_id, eventId, firstName, lastName, company, email, phone,"
                    + " followUpActionList, notes, sync_status, createdTimeStamp INTEGER, updatedTimeStamp INTEGER,"
                    + " lead_status INTEGER, leadStatusTitle, leadStatusUrl, street, city, state, country, zip, job_title,"
                    + " nextStepDate, periods, probabilityClosePer, targerAmount, tagetCloseDate, targetFutureAmount,"
                    + " other_phone, phone_ext, addedLeadType, other_email, product, process, photoId, photoFileName,"
                    + " imageUrl, memoId, voiceFileName, recordSoundUrl)",
            "lead_attachment (id TEXT PRIMARY KEY, lead_id, user_id, name, url, filePath, type, syncMode)",
            "followup_email (id, user_id, eventId, leadName, subject, toEmail, date, message, sync_status)",
            "followup_call (id, user_id, eventId, leadName, phone, callDateTime, date, eventName, sync_status)",
            "followup_message (messageId TEXT PRIMARY KEY, user_id, eventId, subject, message, activeStatus, isPrivate,"
                    + " email_prefix, sync_status, createdTimeStamp INTEGER, updatedTimeStamp INTEGER)",
            "followup_attachment (attachmentId, user_id, message_id, file_name, data BLOB, size, sync_status)",
            "followup_action (id TEXT PRIMARY KEY, user_id, action, sync_status, createdTimeStamp INTEGER,"
                    + " updatedTimeStamp INTEGER)",
            "custom_lead_status (statusId TEXT PRIMARY KEY, id, leadStatus, user_id, attachment, sync_status,"
                    + " createdTimeStamp INTEGER, sort_order INTEGER)",
            "custom_product (productId TEXT PRIMARY KEY, user_id, product, sync_status, createdTimeStamp INTEGER,"
                    + " updatedTimeStamp INTEGER)",
            "meetingschedule (created_timestamp TEXT PRIMARY KEY, user_id, leads, leadName, subject, location, meetingDt,"
                    + " note, startTime, endTime, sync_status, updated_timestamp INTEGER, reminder)",
            "taskschedule (created_timestamp TEXT PRIMARY KEY, user_id, eventId, eventName, leadId, leadName, subject,"
                    + " statusId, priorityId, startDt, endDt, sync_status, updated_timestamp INTEGER)",
            "expense (created_timestamp TEXT PRIMARY KEY, lead_id, text, amount, description, sync_status, created INTEGER)",
            "video_link (create_timestamp TEXT PRIMARY KEY, user_id, server_id, date_time, video_links, sync_status,"
                    + " modify_timestamp INTEGER, name, description)",
            "opportunity (id TEXT PRIMARY KEY, sync_status)"};
    /**
     * Tables in the upload cycle of getFreshRecords, getRecordsByStatus and clearSyncedRecords.
     * user, lead_attachment and followup_attachment are not among them.
     */
    private static final String[] SYNCED = {"event", "lead_group", "lead", "followup_email", "followup_call",
            "followup_message", "followup_action", "custom_lead_status", "custom_product", "meetingschedule", "taskschedule", "expense",
            "video_link", "opportunity"};
    /**
     * A lead's eventId can name either an event or a lead group, so both are left-joined.
     * eventName takes whichever matched, or '' when neither did. The aliases add lead_Status and
     * created_timestamp keys beside the raw columns.
     */
    private static final String LEAD_SQL = "select l.*, l.lead_status as lead_Status, l.createdTimeStamp as created_timestamp,"
            + " coalesce(e.eventName, g.lead_group_name, '') as eventName from lead l left join event e on e.eventId = l.eventId"
            + " left join lead_group g on g.id = l.eventId where l.sync_status is not 'D'";
    /**
     * eventId '1' is shown as "All". type is 'G' when the id matched a lead group and 'E'
     * otherwise, even when no event matched either. attachmentCount counts the message's rows in
     * followup_attachment.
     */
    private static final String MESSAGE_SQL = "select m.messageId, m.eventId, m.subject, m.message, m.activeStatus,"
            + " m.isPrivate, m.email_prefix, m.sync_status, m.user_id, u.firstName as first_name, u.lastName as last_name,"
            + " (select count(*) from followup_attachment a where a.message_id = m.messageId) as attachmentCount,"
            + " case when m.eventId = '1' then 'All' else coalesce(e.eventName, g.lead_group_name, m.eventId) end as eventName,"
            + " case when g.id is null then 'E' else 'G' end as type from followup_message m"
            + " left join event e on e.eventId = m.eventId left join lead_group g on g.id = m.eventId"
            + " left join user u on u.userId = m.user_id where m.sync_status is not 'D'";
    /**
     * PAST and NEXT are indexed in step with DAYS. Label i covers spans up to DAYS[i] days, and
     * the eighth label, one past the end of DAYS, covers anything over 365 days.
     */
    private static final String[] PAST = {"Past Week", "Past 2 Weeks", "Past 1 Month", "Past 3 Months", "Past 6 Months",
            "Past 9 Months", "Past 12 Months", "Older Than 1 Year"};
    private static final String[] NEXT = {"Next Week", "Next 2 Weeks", "Next 1 Month", "Next 3 Months", "Next 6 Months",
            "Next 9 Months", "Next 12 Months", "More Than 1 Year"};
    private static final int[] DAYS = {7, 14, 30, 90, 180, 270, 365};

    /**
     * Null until open() runs; almost every method below uses it directly.
     */
    public SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // File name, null cursor factory and version 1. SQLiteOpenHelper calls onCreate to build
        // the tables only when the file does not exist yet.
        super(context, "mleads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) db.execSQL("CREATE TABLE " + table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        // Opens the file for writing, creating it if needed. This must run before any query or
        // write in this class.
        database = getWritableDatabase();
    }

    public long insertUser(UserInfo u) {
        // Returns the new rowid, or -1 when the insert fails, for example on a userId that is
        // already stored.
        return insert("user", userValues(u));
    }

    public boolean updateUser(UserInfo u) {
        // True only when a row with this userId existed and was changed.
        return update("user", userValues(u), "userId = ?", u.userId);
    }

    /**
     * True for any stored row with this userId, since nothing here filters on sync_status.
     */
    public boolean userExists(UserInfo u) {
        return count("select count(*) from user where userId = ?", u.userId) > 0;
    }

    public boolean updatePassword(UserInfo u, String oldPassword) {
        // The old password is part of the where clause. A wrong oldPassword therefore matches no
        // row, and the call returns false with nothing changed.
        return update("user", values("password", u.password, "updatedTimeStamp", u.updatedTimeStamp, "sync_status", u.syncStatus),
                "userId = ? and password = ?", u.userId, oldPassword);
    }

    public void saveImagePath(String userId, String path, String type) {
        // A type of "W" writes white_label_logo, and any other value, null included, writes
        // profileImage.
        update("user", values("W".equals(type) ? "white_label_logo" : "profileImage", path), "userId = ?", userId);
    }

    public String getUserDetail(String userId) {
        JSONObject user = row("select * from user where userId = ?", userId);
        // Both counters are fixed at "0" offline. When no user is found, user stays null and wrap
        // answers with status NO.
        if (user != null) put(user, "Emailcounts", "0", "FreeTrial_LeadCount", "0");
        return wrap("userDetail", "userInfoArr", user);
    }

    /** Answers as sign-in does: the account's type is the one it registered with; userType holds the profile's Personal or Business. */
    public String offlineLogin(String userName, String password) {
        // userName is bound twice, so the typed name may match either the userName column or the
        // email column.
        JSONObject user = row("select userId, registerType as userType from user where (userName = ? or email = ?) and password = ?",
                userName, userName, password);
        // On a match the row gains status YES plus two fixed fields; with no match the reply holds
        // only status NO.
        return j("userLogin", user == null ? j("status", "NO")
                : put(user, "status", "YES", "Active_terms_flag", "1", "LINK", "")).toString();
    }

    public int getFailedLoginCount() {
        return (int) count("select count(*) from user");
    }

    /**
     * Maps each UserInfo field to its column. A null field is left out, so on update that column
     * keeps its stored value instead of being cleared.
     */
    private static ContentValues userValues(UserInfo u) {
        return values("userId", u.userId, "userName", u.userName, "password", u.password, "firstName", u.firstName,
                "lastName", u.lastName, "email", u.email, "userType", u.userType, "companyName", u.companyName,
                "city", u.city, "mobilePhone", u.mobilePhone, "securityQuesId", u.securityQuesId, "zipCode", u.zipCode,
                "state", u.state, "securityQues", u.securityQues, "address", u.address, "country", u.country,
                "phoneNumber", u.phoneNumber, "hearFrom", u.hearFrom, "securityAnswer", u.securityAnswer,
                "companyWebSite", u.companyWebSite, "reportsTo", u.reportsTo, "sync_status", u.syncStatus,
                "createdTimeStamp", u.createdTimeStamp, "updatedTimeStamp", u.updatedTimeStamp, "deviceType", u.deviceType,
                "industryId", u.industryId, "create_date", u.createDate, "event_organizer_type", u.eventOrganizerType,
                "other_phone", u.otherPhone, "phone_ext", u.phoneExt, "number_remaining_days", u.numberRemainingDays,
                "optIn", u.optIn, "other_email", u.otherEmail, "currency_id", u.currencyId,
                "white_label_logo", u.whiteLabelLogo, "profileImage", u.profileImage, "default_lead_type", u.defaultLeadType,
                "AddedUserFor", u.addedUserFor, "registerType", u.registerType, "ispeech_library", u.ispeechLibrary,
                "hierarchy", u.hierarchy, "signature", u.signature, "GoogleSpeechAPIKey", u.googleSpeechApiKey,
                "remainingBadgeCount", u.remainingBadgeCount, "export_allowed", u.exportAllowed,
                "subscription_type", u.subscriptionType, "remainingScanCount", u.remainingScanCount,
                "ActivationPendingTime", u.activationPendingTime, "ActivationStatus", u.activationStatus,
                "leadcount", u.leadCount, "facebookprofile", u.facebookProfile, "linkdinprofile", u.linkedinProfile,
                "twitterprofile", u.twitterProfile, "whatsupprofile", u.whatsappProfile, "jobtitle", u.jobTitle);
    }

    public long insertEvent(EventRecord e) {
        ContentValues cv = eventValues(e);
        // Id, owner, creation time and type are written only on insert, so updateEventRecord
        // leaves them as first stored.
        cv.putAll(values("eventId", e.id, "user_id", e.userId, "createdTimeStamp", e.createdTimeStamp, "type", e.type));
        return insert("event", cv);
    }

    public boolean updateEventRecord(EventRecord e) {
        return update("event", eventValues(e), "eventId = ?", e.id);
    }

    private static ContentValues eventValues(EventRecord e) {
        return values("eventName", e.eventName, "location", e.location, "city", e.city, "state", e.state,
                "country", e.country, "eventDate", e.eventDate, "eventEndDate", e.eventEndDate, "isPrivate", e.isPrivate,
                "purpose", e.purpose, "contactPerson", e.contactPerson,
                "phone", e.phone, "notes", e.notes, "other_phone", e.otherPhone, "phone_ext", e.phoneExt,
                "sync_status", e.syncStatus, "updatedTimeStamp", e.updatedTimeStamp);
    }

    public String getEventDetail(String eventId) {
        // Returns the row even when it is marked 'D', with isPrivate repeated under IS_PRIVATE; an
        // unknown id gives status NO.
        return wrap("getEventDetail", "eventDetail", row("select *, isPrivate as IS_PRIVATE from event where eventId = ?", eventId));
    }

    public String getEventListJson() {
        // A blank entry of type E comes before the events and a blank one of type G before the
        // lead groups, so the list always holds at least these two.
        JSONArray list = new JSONArray().put(j("eventId", "", "eventName", "", "type", "E"));
        addAll(list, rows("select eventId, eventName, type, eventDate from event where" + LIVE + " order by eventDate"));
        list.put(j("eventId", "", "eventName", "", "type", "G"));
        // Lead group columns are renamed to the event names, so both halves of the list share one
        // shape.
        addAll(list, rows("select id as eventId, lead_group_name as eventName, 'G' as type, lead_group_date as eventDate"
                + " from lead_group where" + LIVE + " order by lead_group_date"));
        return wrap("getEventList", "eventList", list);
    }

    public String getEventsWithinJson() {
        // count_lead counts only live leads of each event. within() then buckets the events into
        // date periods by eventDate.
        return wrap("getEventList", "eventList", within(rows("select eventId, eventName, location, city, eventDate, isPrivate,"
                + " user_id as AddedFor, (select count(*) from lead l where l.eventId = e.eventId and l.sync_status is not 'D')"
                + " as count_lead from event e where e.sync_status is not 'D' order by eventDate"), "eventDate"));
    }

    public long insertLeadGroup(LeadGroupRecord g) {
        ContentValues cv = groupValues(g);
        // As with events, id, owner, privacy, creation time and type are written only on insert.
        cv.putAll(values("id", g.id, "user_id", g.userId, "isPrivate", g.isPrivate, "createdTimeStamp", g.createdTime,
                "type", g.type));
        return insert("lead_group", cv);
    }

    public boolean updateLeadGroup(LeadGroupRecord g) {
        return update("lead_group", groupValues(g), "id = ?", g.id);
    }

    private static ContentValues groupValues(LeadGroupRecord g) {
        return values("lead_group_name", g.name, "lead_source", g.leadSource, "lead_group_date", g.leadGroupDate,
                "purpose", g.purpose, "contact_person", g.contactPerson, "phone", g.phone, "notes", g.notes,
                "sync_status", g.syncStatus, "updatedTimeStamp", g.updatedTime);
    }

    public String getLeadGroupDetail(String id) {
        // Returns the group even when it is marked 'D'; an unknown id gives status NO.
        return wrap("getLeadGroupDetail", "leadGroupDetail", row("select * from lead_group where id = ?", id));
    }

    public String getLeadGroupListJson() {
        // The group id comes back as created_timestamp and updatedTimeStamp as updated_timestamp.
        // Groups are bucketed into periods by lead_group_date.
        return wrap("leadGroupList", "leadGroup", within(rows("select id as created_timestamp, lead_group_name, lead_source,"
                + " lead_group_date, purpose, contact_person, phone, notes, isPrivate, updatedTimeStamp as updated_timestamp,"
                + " user_id as AddedFor, (select count(*) from lead l where l.eventId = g.id and l.sync_status is not 'D')"
                + " as count_lead from lead_group g where g.sync_status is not 'D' order by lead_group_date"), "lead_group_date"));
    }

    public long insertLead(LeadRecord r) {
        // Photo and memo columns stay unset when the record has no photo or memo, because values()
        // drops nulls.
        ContentValues cv = leadValues(r);
        cv.putAll(values("leadId", r.leadId, "user_id", r.userId, "createdTimeStamp", r.createdTimeStamp,
                "leadStatusTitle", r.leadStatusTitle, "leadStatusUrl", r.leadStatusUrl, "addedLeadType", r.addedLeadType,
                "process", r.process, "photoId", r.photo == null ? null : r.photo.photoId,
                "photoFileName", r.photo == null ? null : r.photo.fileName, "imageUrl", r.photo == null ? null : r.photo.filePath,
                "memoId", r.memo == null ? null : r.memo.memoId, "voiceFileName", r.memo == null ? null : r.memo.fileName,
                "recordSoundUrl", r.memo == null ? null : r.memo.filePath));
        long id = insert("lead", cv);
        // Attachments are stored only when the lead row was inserted. A lead already marked 'O'
        // counts as on the server, so its attachments get syncMode "0".
        if (id > -1) saveAttachments(r, r.syncStatus == 'O');
        return id;
    }

    public boolean saveLeadRecord(LeadRecord r, boolean online) {
        // Attachments are saved only if a row with this leadId was updated. online decides whether
        // they are stored as already uploaded.
        boolean saved = update("lead", leadValues(r), "leadId = ?", r.leadId);
        if (saved) saveAttachments(r, online);
        return saved;
    }

    private static ContentValues leadValues(LeadRecord r) {
        // Fields shared by insert and update. Id, owner, creation time, status title and URL,
        // process and the media columns are absent, so saving a lead never changes them.
        return values("eventId", r.eventId, "firstName", r.firstName, "lastName", r.lastName, "company", r.company,
                "email", r.email, "phone", r.phone, "followUpActionList", r.followUpActions, "notes", r.notes,
                "sync_status", r.syncStatus, "updatedTimeStamp", r.updatedTimeStamp, "lead_status", r.leadStatus,
                "street", r.street, "city", r.city, "state", r.state, "country", r.country, "zip", r.zip,
                "job_title", r.jobTitle, "nextStepDate", r.nextStepDate, "periods", r.periods,
                "probabilityClosePer", r.probabilityClosePer, "targerAmount", r.targetAmount,
                "tagetCloseDate", r.targetCloseDate, "targetFutureAmount", r.targetFutureAmount,
                "other_phone", r.otherPhone, "phone_ext", r.phoneExt, "other_email", r.otherEmail, "product", r.product);
    }

    private void saveAttachments(LeadRecord r, boolean onServer) {
        // A null list means there is nothing to save; an empty list does the same through the
        // loop.
        if (r.attachments == null) return;
        for (LeadAttachment a : r.attachments) {
            // CONFLICT_IGNORE leaves an attachment whose id is already stored exactly as it was,
            // syncMode included, so saving a lead twice adds no duplicate rows. syncMode is "0"
            // for leads on the server and the attachment's own flag otherwise.
            database.insertWithOnConflict("lead_attachment", null, values("id", a.id, "lead_id", r.leadId,
                    "user_id", a.userId, "name", a.name, "url", a.url, "filePath", a.filePath, "type", a.type,
                    "syncMode", onServer ? "0" : a.flag), SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public boolean deleteLead(String leadId) {
        // A lead that is still 'N' is deleted, and any other lead is marked 'D'.
        boolean deleted = remove("lead", "leadId", leadId);
        // The subquery limits this to a lead whose row is now gone. Attachments of a lead merely
        // marked 'D' stay until clearSyncedRecords removes orphans.
        database.delete("lead_attachment", "lead_id = ? and lead_id not in (select leadId from lead)", new String[]{leadId});
        return deleted;
    }

    public int countLeads(String eventId, String email) {
        // Counts the event's live leads with this email. An empty email never matches, so it
        // always counts 0.
        return (int) count("select count(*) from lead where eventId = ? and email = ? and email <> '' and" + LIVE,
                eventId, email);
    }

    public int countDuplicates(String eventId, String email, String leadId) {
        // Like countLeads, but the lead being edited is left out, so the result is 0 when no other
        // live lead of the event uses the email.
        return (int) count("select count(*) from lead where eventId = ? and email = ? and email <> '' and leadId <> ? and"
                + LIVE, eventId, email, leadId);
    }

    public String getLeadDetailJson(String leadId) {
        JSONObject lead = row(LEAD_SQL + " and l.leadId = ?", leadId);
        // survey_answers is always JSON null here. attachments holds the id, name and url of every
        // attachment row of the lead, pending or not.
        if (lead != null) put(lead, "survey_answers", null,
                "attachments", rows("select id, name, url from lead_attachment where lead_id = ?", leadId));
        return wrap("getLeadDetail", "leadDetail", lead);
    }

    public String getLeadListJson() {
        // Lists all live leads in one flat array, ordered by first name, under EventsLeads.
        return wrap("getEventWiseLeadList", "eventInfoLeadList", j("EventsLeads", rows(LEAD_SQL + " order by l.firstName")));
    }

    public String getUserLeadListJson() {
        JSONArray users = new JSONArray();
        // Sorting by user, then event, then name fixes the order in which group() meets users and
        // events, and the order of leads inside each list.
        group(rows(LEAD_SQL + " order by l.user_id, l.eventId, l.firstName"), l -> l.optString("user_id")).forEach((userId, own) -> {
            JSONArray events = new JSONArray();
            // eventName is read from the event's first lead, because the join gives every lead
            // with one eventId the same name.
            group(own, l -> l.optString("eventId")).forEach((eventId, list) -> events.put(j("event_Id", eventId,
                    "eventName", list.optJSONObject(0).optString("eventName"), "leadList", list)));
            JSONObject user = row("select userId, firstName as first_name, lastName as last_name from user where userId = ?", userId);
            // A user with no local row still appears, described only by userId.
            users.put(j("userDetailArr", user == null ? j("userId", userId) : user, "eventWiseLeadArr", events));
        });
        return wrap("getLeadList", "eventLeadList", users);
    }

    public AppUtils.LeadIdentity[] getLeadIdentities() {
        ArrayList<AppUtils.LeadIdentity> ids = new ArrayList<>();
        // syncMode is compared as an integer, so a positive flag marks an attachment still to
        // upload. "0", NULL and non-numeric text do not. Each lead and user pair appears once.
        try (Cursor c = database.rawQuery("select distinct lead_id, user_id from lead_attachment"
                + " where cast(syncMode as integer) > 0", null)) {
            while (c.moveToNext()) ids.add(new AppUtils.LeadIdentity(c.getString(0), c.getString(1)));
        }
        return ids.toArray(new AppUtils.LeadIdentity[0]);
    }

    public ArrayList<LeadAttachment> getLeadAttachments(Context context, String leadId) {
        ArrayList<LeadAttachment> list = new ArrayList<>();
        // A NULL syncMode is read as "0", the same as an attachment already on the server.
        try (Cursor c = database.rawQuery("select id, user_id, name, url, filePath, type, coalesce(syncMode, '0')"
                + " from lead_attachment where lead_id = ?", new String[]{leadId})) {
            while (c.moveToNext()) {
                LeadAttachment a = new LeadAttachment();
                a.id = c.getString(0);
                a.userId = c.getString(1);
                a.leadId = leadId;
                a.name = c.getString(2);
                a.url = c.getString(3);
                a.filePath = c.getString(4);
                a.type = c.getString(5);
                a.flag = c.getString(6);
                list.add(a);
            }
        }
        return list;
    }

    public void markAttachmentsSynced(ArrayList<LeadAttachment> attachments) {
        // Setting syncMode to "0" by attachment id drops these attachments from getLeadIdentities.
        for (LeadAttachment a : attachments) update("lead_attachment", values("syncMode", "0"), "id = ?", a.id);
    }

    public long insertFollowUpEmail(ReminderRequest r) {
        // followup_email declares no primary key, so inserting the same id again adds a second
        // row.
        return insert("followup_email", values("id", r.id, "user_id", r.userId, "eventId", r.eventId, "leadName", r.leadName,
                "subject", r.subject, "toEmail", r.toEmail, "date", r.date, "message", r.message, "sync_status", r.syncStatus));
    }

    public long insertFollowUpCall(ReminderRequest r) {
        // Stores the call reminder with its eventName beside the eventId; like followup_email, it
        // has no primary key.
        return insert("followup_call", values("id", r.id, "user_id", r.userId, "eventId", r.eventId, "leadName", r.leadName,
                "phone", r.phone, "callDateTime", r.callDateTime, "date", r.date, "eventName", r.eventName,
                "sync_status", r.syncStatus));
    }

    public long insertFollowup(FollowupMessage m) {
        // messageId is the primary key, so inserting a repeated id returns -1.
        return insert("followup_message", values("messageId", m.messageId, "user_id", m.userId, "eventId", m.eventId,
                "subject", m.subject, "message", m.message, "activeStatus", m.activeStatus, "isPrivate", m.isPrivate,
                "email_prefix", m.emailPrefix, "sync_status", m.syncStatus, "createdTimeStamp", m.createdTimeStamp,
                "updatedTimeStamp", m.updatedTimeStamp));
    }

    public boolean updateFollowup(FollowupMessage m) {
        // Only event, subject, text, active flag, status and update time change. Owner, privacy,
        // prefix and creation time keep their stored values.
        return update("followup_message", values("eventId", m.eventId, "subject", m.subject, "message", m.message,
                "activeStatus", m.activeStatus, "sync_status", m.syncStatus, "updatedTimeStamp", m.updatedTimeStamp),
                "messageId = ?", m.messageId);
    }

    public void deleteAttachments(String messageId) {
        // Removes the rows outright whatever their sync_status, since followup_attachment is not
        // in SYNCED.
        database.delete("followup_attachment", "message_id = ?", new String[]{messageId});
    }

    public boolean deleteFollowup(String messageId) {
        return remove("followup_message", "messageId", messageId);
    }

    public long insertAttachment(FollowupAttachment a) {
        // The file bytes go in as a BLOB through the byte[] branch of values(); every other field
        // is stored as text.
        return insert("followup_attachment", values("attachmentId", a.attachmentId, "user_id", a.userId,
                "message_id", a.messageId, "file_name", a.fileName, "data", a.fileBytes, "size", a.fileSize,
                "sync_status", a.syncStatus));
    }

    public String getFollowUpMessageDetail(String messageId) {
        JSONObject message = row(MESSAGE_SQL + " and m.messageId = ?", messageId);
        // attachments lists file_name and size, plus the file bytes Base64-encoded by value()
        // under the key attachment.
        if (message != null) put(message, "attachments",
                rows("select file_name, size, data as attachment from followup_attachment where message_id = ?", messageId));
        return wrap("getFollowUpMessageDetail", "followUpMessageDetail", message);
    }

    public String getFollowUpMessageList() {
        // Rows are sorted by user and then event, so the nested lists built in messageList come
        // out in that order.
        return messageList(rows(MESSAGE_SQL + " order by m.user_id, m.eventId"));
    }

    public String getMessageList(String eventId, String sourceId) {
        // Returns messages for the given event plus those stored with eventId '1', which
        // MESSAGE_SQL names "All".
        return messageList(rows(MESSAGE_SQL + " and m.eventId in (?, '1') order by m.user_id, m.eventId", eventId));
    }

    /**
     * Returns the same messages twice: flat under followUpMessageList, and nested by user and then
     * event under eventFollowUpMessageList. User names and each event's name and type come from
     * the first row of their group.
     */
    private static String messageList(JSONArray messages) {
        JSONArray users = new JSONArray();
        group(messages, m -> m.optString("user_id")).forEach((userId, own) -> {
            JSONArray events = new JSONArray();
            group(own, m -> m.optString("eventId")).forEach((eventId, list) -> events.put(j("eventName",
                    list.optJSONObject(0).optString("eventName"), "type", list.optJSONObject(0).optString("type"), "leadList", list)));
            users.put(j("userDetailArr", j("id", userId, "first_name", own.optJSONObject(0).optString("first_name"),
                    "last_name", own.optJSONObject(0).optString("last_name")), "eventWiseLeadArr", events));
        });
        return j("getFollowUpMessageList", j("status", "YES", "followUpMessageList", messages,
                "eventFollowUpMessageList", users)).toString();
    }

    /**
     * Builds FollowupMessage objects for one sync status, running a second query per message to
     * load its attachments.
     */
    public ArrayList<FollowupMessage> getFollowupMessages(char syncStatus) {
        ArrayList<FollowupMessage> list = new ArrayList<>();
        try (Cursor c = database.rawQuery("select messageId, user_id, eventId, subject, message, activeStatus, isPrivate,"
                + " email_prefix, createdTimeStamp, updatedTimeStamp from followup_message where sync_status = ?",
                new String[]{String.valueOf(syncStatus)})) {
            while (c.moveToNext()) {
                FollowupMessage m = new FollowupMessage(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7), syncStatus, c.getLong(8), c.getLong(9));
                // For status 'N' the key is the creation time as text; for any other status it is
                // messageId.
                m.key = syncStatus == 'N' ? String.valueOf(m.createdTimeStamp) : m.messageId;
                try (Cursor a = database.rawQuery("select attachmentId, user_id, file_name, data, size from followup_attachment"
                        + " where message_id = ?", new String[]{m.messageId})) {
                    // Each attachment is given the message's syncStatus rather than the value in
                    // its own row.
                    while (a.moveToNext()) m.attachments.add(new FollowupAttachment(a.getString(0), a.getString(1),
                            m.messageId, a.getString(2), a.getBlob(3), syncStatus, a.getString(4)));
                }
                // The count is taken from the attachments just loaded.
                m.attachmentCount = String.valueOf(m.attachments.size());
                list.add(m);
            }
        }
        return list;
    }

    public long insertFollowUpAction(FollowUpActionRecord r) {
        // name is stored in the action column and numericId in createdTimeStamp.
        return insert("followup_action", values("id", r.id, "user_id", r.userId, "action", r.name, "sync_status", r.syncStatus,
                "createdTimeStamp", r.numericId, "updatedTimeStamp", r.updatedTimestamp));
    }

    public boolean updateFollowupAction(FollowUpActionRecord r) {
        return update("followup_action", values("action", r.name, "sync_status", r.syncStatus,
                "updatedTimeStamp", r.updatedTimestamp), "id = ?", r.id);
    }

    public boolean deleteFollowUpAction(FollowUpActionRecord r) {
        // When remove touches no row, the record is inserted as given instead, and the result is
        // whether that insert worked.
        return remove("followup_action", "id", r.id) || insertFollowUpAction(r) > -1;
    }

    public boolean deleteCustomProduct(CustomProductRecord p) {
        // Same fallback as deleteFollowUpAction: with no matching row, the product is inserted
        // with its own fields.
        return remove("custom_product", "productId", p.id) || insertCustomProduct(p) > -1;
    }

    public boolean deleteLeadStatus(LeadStatusRecord s) {
        // Same fallback: with no matching row, the status is inserted as given.
        return remove("custom_lead_status", "statusId", s.statusId) || insertLeadStatus(s) > -1;
    }

    public String readData() {
        // masterActionList is always empty offline. userActionList holds the live actions sorted
        // by name, keyed as actionId and userId.
        return j("getFollowUpActionList", j("status", "YES", "masterActionList", new JSONArray(), "userActionList",
                rows("select id as actionId, action, user_id as userId, sync_status from followup_action where" + LIVE
                        + " order by action"))).toString();
    }

    public long insertLeadStatus(LeadStatusRecord s) {
        // s.order goes to sort_order, which getLeadStatusJson sorts by; getNextOrder supplies the
        // next value.
        return insert("custom_lead_status", values("statusId", s.statusId, "id", s.id, "leadStatus", s.title,
                "user_id", s.userId, "attachment", s.imageUrl, "sync_status", s.syncStatus,
                "createdTimeStamp", s.createdTimeStamp, "sort_order", s.order));
    }

    public boolean saveLeadStatus(LeadStatusRecord s) {
        // An empty imageUrl becomes null, and values() drops nulls, so the attachment column keeps
        // its stored value rather than being cleared.
        return update("custom_lead_status", values("leadStatus", s.title, "attachment", "".equals(s.imageUrl) ? null : s.imageUrl,
                "sync_status", s.syncStatus), "statusId = ?", s.statusId);
    }

    public int getNextOrder() {
        // One past the largest sort_order, deleted rows included. An empty table gives 1, and with
        // orders 1, 2 and 5 the result is 6.
        return (int) count("select coalesce(max(sort_order), 0) + 1 from custom_lead_status");
    }

    public String getLeadStatusJson() {
        // Returns the live statuses in sort_order, with both id columns, the owner as userId and
        // their sync_status.
        return wrap("getCustomLeadStatus", "getCustomLeadStatusList", rows("select id, statusId, leadStatus,"
                + " user_id as userId, attachment, sync_status from custom_lead_status where" + LIVE + " order by sort_order"));
    }

    public long insertCustomProduct(CustomProductRecord p) {
        // numericId is stored as createdTimeStamp and name as product.
        return insert("custom_product", values("productId", p.id, "user_id", p.userId, "product", p.name,
                "sync_status", p.syncStatus, "createdTimeStamp", p.numericId, "updatedTimeStamp", p.updatedTimestamp));
    }

    public boolean updateCustomProduct(CustomProductRecord p) {
        return update("custom_product", values("product", p.name, "sync_status", p.syncStatus,
                "updatedTimeStamp", p.updatedTimestamp), "productId = ?", p.id);
    }

    public String getProductListJson() {
        // Returns the live products sorted by name, with the owner returned as userId.
        return wrap("getProductList", "userProductList", rows("select productId, product, user_id as userId, sync_status"
                + " from custom_product where" + LIVE + " order by product"));
    }

    /**
     * Builds the meetingschedule row without writing it. meetingId becomes the created_timestamp
     * key, and null fields are left out.
     */
    public ContentValues getMeetingValues(MeetingRecord m) {
        return values("created_timestamp", m.meetingId, "user_id", m.userId, "leads", m.leads, "leadName", m.leadName,
                "subject", m.subject, "location", m.location, "meetingDt", m.meetingDate, "note", m.notes,
                "startTime", m.startTime, "endTime", m.endTime, "sync_status", m.syncStatus,
                "updated_timestamp", m.updatedTimestamp, "reminder", m.reminder);
    }

    /**
     * Maps a MeetingRecord onto the taskschedule columns, with meetingId as the created_timestamp
     * key. Nothing is written here.
     */
    public ContentValues taskScheduleValues(MeetingRecord m) {
        return values("created_timestamp", m.meetingId, "user_id", m.userId, "eventId", m.eventId, "eventName", m.eventName,
                "leadId", m.leadId, "leadName", m.leadName, "subject", m.subject, "statusId", m.statusId,
                "priorityId", m.priorityId, "startDt", m.startDate, "endDt", m.endDate, "sync_status", m.syncStatus,
                "updated_timestamp", m.updatedTimestamp);
    }

    public String getMeetingJson(String meetingId) {
        // Reads any stored meeting, including one marked 'D'. An unknown id gives status NO.
        return wrap("getMeetingDetail", "meetingDetail", row("select * from meetingschedule where created_timestamp = ?", meetingId));
    }

    public String getMeetingListJson() {
        // Returns the live meetings ordered by date, then start time.
        return wrap("getMeetingList", "meetingList", rows("select * from meetingschedule where" + LIVE
                + " order by meetingDt, startTime"));
    }

    public String getTaskDetail(String taskId) {
        // Like getMeetingJson, this reads the row whatever its sync_status.
        return wrap("getTaskDetail", "taskDetail", row("select * from taskschedule where created_timestamp = ?", taskId));
    }

    public String getOfflineTaskList() {
        JSONArray users = new JSONArray();
        // isWhere is 'Event' when eventId is a non-empty string. An empty or NULL eventId gives
        // 'Lead' and the lead name. TeamMember joins first and last name and trims the space when
        // either is missing.
        group(rows("select t.created_timestamp as taskId, u.firstName as first_name, u.lastName as last_name,"
                + " trim(ifnull(u.firstName, '') || ' ' || ifnull(u.lastName, '')) as TeamMember, t.subject, t.startDt, t.endDt,"
                + " t.statusId, t.priorityId, t.user_id as userId, t.created_timestamp, t.updated_timestamp,"
                + " case when t.eventId <> '' then 'Event' else 'Lead' end as isWhere,"
                + " case when t.eventId <> '' then t.eventName else t.leadName end as eventName"
                + " from taskschedule t left join user u on u.userId = t.user_id where t.sync_status is not 'D' order by t.startDt"),
                t -> t.optString("userId")).forEach((userId, tasks) -> users.put(j("userDetailArr",
                j("first_name", tasks.optJSONObject(0).optString("first_name"), "last_name",
                        tasks.optJSONObject(0).optString("last_name")), "UserwiseTaskList", tasks)));
        // Users appear in the order of their earliest task, because rows are sorted by startDt and
        // group() keeps first-seen order.
        return wrap("getTaskList", "taskList", users);
    }

    public long insertExpense(ExpenseRecord e) {
        // created goes to the INTEGER column created; the other fields are stored as text.
        return insert("expense", values("created_timestamp", e.createdTimestamp, "lead_id", e.leadId, "text", e.text,
                "amount", e.amount, "description", e.description, "sync_status", e.syncStatus, "created", e.created));
    }

    public boolean deleteExpenseRecord(String createdTimestamp) {
        // Through remove(), an unsent expense is deleted and any other one is marked 'D'.
        return remove("expense", "created_timestamp", createdTimestamp);
    }

    public long insertVideoLink(VideoLink v) {
        ContentValues cv = videoValues(v);
        // create_timestamp is the local key and is set only on insert; updateVideoLink matches on
        // it.
        cv.putAll(values("create_timestamp", v.id, "user_id", v.userId));
        return insert("video_link", cv);
    }

    public boolean updateVideoLink(VideoLink v) {
        return update("video_link", videoValues(v), "create_timestamp = ?", v.id);
    }

    private static ContentValues videoValues(VideoLink v) {
        // v.status fills sync_status and v.link fills video_links.
        return values("server_id", v.serverId, "date_time", v.dateTime, "video_links", v.link, "sync_status", v.status,
                "modify_timestamp", v.modifyTimestamp, "name", v.name, "description", v.description);
    }

    public boolean deleteVideoLink(String createTimestamp) {
        return remove("video_link", "create_timestamp", createTimestamp);
    }

    public String getVideoLinksJson() {
        // Returns the live links ordered by their creation key, with every column as stored.
        return wrap("video_manupulation", "videoLinks", rows("select * from video_link where" + LIVE
                + " order by create_timestamp"));
    }

    public boolean deleteOpportunity(String id) {
        // Deletes the row whatever its sync_status. markOpportunityDeleted, by contrast, keeps the
        // row as 'D' for upload.
        return database.delete("opportunity", "id = ?", new String[]{id}) > 0;
    }

    public boolean markOpportunityDeleted(String id) {
        // Keeps the row and sets its sync_status to 'D'. Returns false when no row has this id.
        return update("opportunity", values("sync_status", 'D'), "id = ?", id);
    }

    public String getFreshRecords() {
        JSONObject records = new JSONObject();
        // Gives one key per synced table, each holding an array of the rows that are new, changed
        // or deleted locally. A table with no such rows still appears with an empty array.
        for (String table : SYNCED) put(records, table, rows("select * from " + table + " where sync_status in ('N', 'U', 'D')"));
        return records.toString();
    }

    public ArrayList<String[]> getRecordsByStatus(char syncStatus) {
        ArrayList<String[]> list = new ArrayList<>();
        for (String table : SYNCED) {
            // Collects table and rowid pairs, which clearSyncedRecords uses later to delete
            // exactly these rows.
            try (Cursor c = database.rawQuery("select rowid from " + table + " where sync_status = ?",
                    new String[]{String.valueOf(syncStatus)})) {
                while (c.moveToNext()) list.add(new String[]{table, c.getString(0)});
            }
        }
        return list;
    }

    public void clearSyncedRecords(ArrayList<String[]> records) {
        // record[0] is a table name from SYNCED and record[1] a rowid, as built by
        // getRecordsByStatus.
        for (String[] record : records) database.delete(record[0], "rowid = ?", new String[]{record[1]});
        // Removes attachments whose lead row no longer exists, including those orphaned by the
        // deletions just above.
        database.delete("lead_attachment", "lead_id not in (select leadId from lead)", null);
        // Every 'N' or 'U' row in the synced tables becomes 'O', whether or not it was in records.
        for (String table : SYNCED) database.update(table, values("sync_status", 'O'), "sync_status in ('N', 'U')", null);
    }

    private long insert(String table, ContentValues cv) {
        // With empty ContentValues, sync_status is inserted as NULL so the statement is still
        // valid. Returns the rowid, or -1 on error.
        return database.insert(table, "sync_status", cv);
    }

    private boolean update(String table, ContentValues cv, String where, String... args) {
        // True when at least one row matched the where clause.
        return database.update(table, cv, where, args) > 0;
    }

    private boolean remove(String table, String key, String id) {
        String[] args = {id};
        // A row still 'N' has never been uploaded, so it is deleted; otherwise it is marked 'D'
        // for the next upload. Returns true if either step touched a row, so false means no row
        // has this key.
        return database.delete(table, key + " = ? and sync_status = 'N'", args) > 0
                || database.update(table, values("sync_status", 'D'), key + " = ?", args) > 0;
    }

    private long count(String sql, String... args) {
        // Reads the first column of the first row as a long. The count and max queries used here
        // always return one row.
        return DatabaseUtils.longForQuery(database, sql, args);
    }

    /**
     * pairs alternates column name and value, so an odd count throws on the last name. byte[] is
     * stored as a BLOB and any other non-null value as String.valueOf text, for example 'D'
     * becomes "D". null and the char '\0' are skipped, so an unset char such as syncStatus leaves
     * its column out.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof byte[]) cv.put((String) pairs[i], (byte[]) value);
            else if (value != null && !value.equals('\0')) cv.put((String) pairs[i], String.valueOf(value));
        }
        return cv;
    }

    /**
     * Turns each result row into a JSONObject keyed by column name. When two columns share a name,
     * as with select * plus an alias, the later one wins.
     */
    private JSONArray rows(String sql, String... args) {
        JSONArray list = new JSONArray();
        try (Cursor c = database.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) put(row, c.getColumnName(i), value(c, i));
                list.put(row);
            }
        }
        return list;
    }

    private JSONObject row(String sql, String... args) {
        // Returns the first row, or null when the query found none, which wrap() then reports as
        // status NO.
        return rows(sql, args).optJSONObject(0);
    }

    /**
     * Maps SQLite storage classes to JSON values: integer to long, real to double, blob to Base64
     * text, NULL to "" and text unchanged. Callers therefore never see JSON null from a column.
     */
    private static Object value(Cursor c, int i) {
        switch (c.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER: return c.getLong(i);
            case Cursor.FIELD_TYPE_FLOAT: return c.getDouble(i);
            case Cursor.FIELD_TYPE_BLOB: return Base64.encodeToString(c.getBlob(i), Base64.DEFAULT);
            case Cursor.FIELD_TYPE_NULL: return "";
            default: return c.getString(i);
        }
    }

    /**
     * A null value becomes JSONObject.NULL so the key is kept. A JSONException, as from a null key
     * or a NaN or infinite double, is rethrown unchecked.
     */
    private static JSONObject put(JSONObject o, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject j(Object... pairs) {
        return put(new JSONObject(), pairs);
    }

    private static String wrap(String key, String field, Object value) {
        // Every reply has the shape {key: {status, field}}. A null value gives {key: {status:
        // "NO"}} without the field.
        return j(key, value == null ? j("status", "NO") : j("status", "YES", field, value)).toString();
    }

    private static void addAll(JSONArray to, JSONArray from) {
        // Appends the items of from, in order, to the end of to; from itself is unchanged.
        for (int i = 0; i < from.length(); i++) to.put(from.opt(i));
    }

    /**
     * Groups rows into a LinkedHashMap by the key function. Groups keep the order of their first
     * row and rows keep their order within a group, so rows need not be contiguous.
     */
    private static LinkedHashMap<String, JSONArray> group(JSONArray rows, Function<JSONObject, String> key) {
        LinkedHashMap<String, JSONArray> groups = new LinkedHashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            groups.computeIfAbsent(key.apply(row), k -> new JSONArray()).put(row);
        }
        return groups;
    }

    private static JSONArray within(JSONArray rows, String dateKey) {
        JSONArray periods = new JSONArray();
        // Each period label gets one {EventsWithin, Event} entry. Labels come out in the order of
        // their first row, which follows the caller's date sort.
        group(rows, r -> period(r.optString(dateKey))).forEach((p, list) -> periods.put(j("EventsWithin", p, "Event", list)));
        return periods;
    }

    private static String period(String date) {
        long days;
        try {
            // LocalDate.parse reads ISO yyyy-MM-dd text. A positive day count means a future date
            // and a negative one a past date.
            days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
        } catch (RuntimeException e) {
            // An empty or unparsable date lands in "Today", the same as a date equal to today.
            days = 0;
        }
        if (days == 0) return "Today";
        // The loop stops at the first span holding |days|, or at 7 after the 365-day span. For 10
        // days ahead, 10 > 7 moves i to 1, and 10 <= 14 stops there, giving "Next 2 Weeks". For
        // 400 days back, i reaches 7, giving "Older Than 1 Year".
        int i = 0;
        while (i < DAYS.length && Math.abs(days) > DAYS[i]) i++;
        return (days < 0 ? PAST : NEXT)[i];
    }
}
