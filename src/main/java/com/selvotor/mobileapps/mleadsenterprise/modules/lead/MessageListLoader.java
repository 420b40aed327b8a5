/*
 * Runs on the handler's thread once MessageListFetcher has the follow-up list. It first requests
 * the event detail again with eventDetailParams and keeps the result in
 * searchClass.eventResponseObject and AppConstants.eventName. It then resolves an event list and a
 * default list (eventId "1") from either a flat or a grouped response, and offline lets the cached
 * copy replace the default list. Both lists are laid out in order, with a closing "New Message"
 * entry that has id "1" and an empty body. Picking an entry copies it into AppConstants and opens
 * NewMessage.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the message choices for the send screen from the follow-up list response and fills the
 * three parallel arrays on searchClass. It always dismisses the progress dialog, and opens a plain
 * mail chooser when no message ids were set; otherwise the user picks a message to send the lead.
 */
public class MessageListLoader implements Runnable {
    /**
     * Gives access to the listener, and through it to searchClass, and to the cached response read
     * when the button was clicked.
     */
    public final MessageListFetcher fetcher;
    /**
     * Raw body of the follow-up list request; it is parsed inside the try in run.
     */
    public final String fetchedResponse;

    public MessageListLoader(final MessageListFetcher fetcher, final String message) {
        this.fetcher = fetcher;
        fetchedResponse = message;
    }

    /** The messages of a flat list that belong to eventId, or null when there are none, as for a missing group. */
    static JSONArray messagesOf(JSONArray messages, String eventId) {
        // Matching compares each element's optString("eventId"), which is "" for a missing key, so
        // a null eventId never matches. Example: elements tagged "7", "1", "7" with eventId "7"
        // give a two-element array, while eventId "9" gives null. A non-object element makes
        // optJSONObject return null and the call throws, and run's catch turns that into null
        // arrays.
        final JSONArray found = new JSONArray();
        for (int i = 0; i < messages.length(); ++i) {
            if (messages.optJSONObject(i).optString("eventId").equals(eventId)) {
                found.put(messages.optJSONObject(i));
            }
        }
        return found.length() == 0 ? null : found;
    }

    @Override
    public void run() {
        // Everything below reads and writes the SearchClass instance that SendButtonListener
        // filled before it started the fetch.
        final SearchClass searchClass = fetcher.listener.searchClass;
        final ArrayList<NameValuePair> list = searchClass.eventDetailParams;
        JSONObject jsonObject;
        try {
            // A second, blocking request made on the handler's thread. A body that is not valid
            // JSON is logged, and the event-detail step is skipped.
            jsonObject = new JSONObject(searchClass.appUtils.webClient.postJson(
                    "https://www.backend.example/MLeads9.7.22/getEventDetail.php", "eventDetail", list));
        } catch (JSONException e1) {
            e1.printStackTrace();
            jsonObject = null;
        }
        if (jsonObject != null) {
            searchClass.eventResponseObject = jsonObject.optJSONObject("getEventDetail");
            // optString returns "" for a missing key, so in effect only a status of exactly "YES"
            // passes.
            if (searchClass.eventResponseObject != null
                    && searchClass.eventResponseObject.optString("status") != null
                    && searchClass.eventResponseObject.optString("status").equals("YES")) {
                final String eventDate = searchClass.eventResponseObject.optJSONObject("eventDetail").optString("eventDate");
                final String leadCity = searchClass.eventResponseObject.optJSONObject("eventDetail").optString("city");
                // When the status is not "YES", AppConstants.eventName keeps its previous value.
                AppConstants.eventName = searchClass.eventResponseObject.optJSONObject("eventDetail").optString("eventName");
            }
        }

        // The database copy of the list, read at click time. It is consulted only if the network
        // is down by the time this runs.
        final String cachedResponse = fetcher.cachedResponse;
        final String eventId = searchClass.eventId;
        try {
            // A fetched body that is not valid JSON jumps to the final catch, which nulls the
            // arrays and leads to the plain mail chooser, even when the cache holds a list.
            final JSONObject fetchedList = new JSONObject(fetchedResponse).optJSONObject("getFollowUpMessageList");
            JSONArray messageList;
            JSONArray eventMessageList;
            JSONArray defaultMessageList;

            // A missing envelope or a status other than "YES" leaves all three lists null. Unless
            // the cache fills messageList offline, the result is the lone "New Message" choice.
            if (fetchedList == null || !fetchedList.optString("status").equals("YES")) {
                messageList = null;
                eventMessageList = null;
                defaultMessageList = null;
            }
            else {
                // A flat list takes precedence over grouped lists. It is split into the event
                // list and the default list (eventId "1"), as the groups would give them.
                if (fetchedList.optJSONArray("followUpMessageList") != null) {
                    messageList = fetchedList.optJSONArray("followUpMessageList");
                    // If searchClass.eventId is itself "1", the event list and the default list
                    // hold the same messages, so each appears twice in the menu.
                    eventMessageList = messagesOf(messageList, eventId);
                    defaultMessageList = messagesOf(messageList, "1");
                }
                else {
                    // Each group's followUpMessageList is identified by the eventId of its first
                    // message. There is no break, so the last matching group is kept. If this key
                    // is absent too, messageList is null and the loop throws into the catch.
                    messageList = fetchedList.optJSONArray("eventFollowUpMessageList");
                    eventMessageList = null;
                    defaultMessageList = null;
                    for (int i = 0; i < messageList.length(); ++i) {
                        // An empty group makes optJSONObject(0) return null, and the chained call
                        // throws into the catch.
                        if (messageList.optJSONObject(i).optJSONArray("followUpMessageList").optJSONObject(0).optString("eventId").equals(eventId)) {
                            eventMessageList = messageList.optJSONObject(i).optJSONArray("followUpMessageList");
                        }
                        if (messageList.optJSONObject(i).optJSONArray("followUpMessageList").optJSONObject(0).optString("eventId").equals("1")) {
                            defaultMessageList = messageList.optJSONObject(i).optJSONArray("followUpMessageList");
                        }
                    }
                }
            }
            // Offline, the cached response replaces messageList. Only the default list is taken
            // again from the cache, where it has messages (in the grouped case the first match
            // wins). The event list keeps its value from the fetched response.
            if (!searchClass.appUtils.isNetworkAvailable()) {
                // A cached string that is not valid JSON throws here, so offline the arrays end up
                // null even when the fetched list was usable.
                final JSONObject cachedList = new JSONObject(cachedResponse).optJSONObject("getFollowUpMessageList");
                if (cachedList != null && cachedList.optString("status").equals("YES")) {
                    if (cachedList.optJSONArray("followUpMessageList") != null) {
                        // This makes messageList non-null, so a failed fetch can still yield the
                        // cached default messages through the default-only branch.
                        messageList = cachedList.optJSONArray("followUpMessageList");
                        final JSONArray cachedDefaults = messagesOf(messageList, "1");
                        if (cachedDefaults != null) {
                            defaultMessageList = cachedDefaults;
                        }
                    }
                    else {
                        messageList = cachedList.optJSONArray("eventFollowUpMessageList");
                        for (int j = 0; j < messageList.length(); ++j) {
                            if (messageList.optJSONObject(j).optJSONArray("followUpMessageList").optJSONObject(0).optString("eventId").equals("1")) {
                                defaultMessageList = messageList.optJSONObject(j).optJSONArray("followUpMessageList");
                                break;
                            }
                        }
                    }
                }
            }

            // Null here only when neither the fetched response nor, offline, the cache gave a
            // "YES" status.
            if (messageList == null) {
                searchClass.followUpIds = new String[1];
                searchClass.followUpSubjects = new String[1];
                searchClass.followUpMessages = new String[1];
                searchClass.followUpIds[0] = "1";
                searchClass.followUpSubjects[0] = "New Message";
                searchClass.followUpMessages[0] = "";
            }
            else {
                // Cleared so that a stale list from an earlier click cannot survive. If an
                // exception is thrown before this point, the catch below clears the arrays.
                searchClass.followUpIds = null;
                searchClass.followUpSubjects = null;
                searchClass.followUpMessages = null;
                if (eventMessageList != null && defaultMessageList != null) {
                    // Example: two event messages and three defaults give arrays of length 6, with
                    // events at 0 and 1, defaults at 2 to 4, and "New Message" at 5.
                    searchClass.followUpIds = new String[eventMessageList.length() + defaultMessageList.length() + 1];
                    searchClass.followUpSubjects = new String[eventMessageList.length() + defaultMessageList.length() + 1];
                    searchClass.followUpMessages = new String[eventMessageList.length() + defaultMessageList.length() + 1];
                    for (int k = 0; k < eventMessageList.length(); ++k) {
                        final JSONObject message = eventMessageList.optJSONObject(k);
                        // Flat lists were already filtered by messagesOf. In a grouped list, a
                        // message whose eventId differs from the group's first one leaves its slot
                        // null.
                        if (message.optString("eventId").equals(eventId)) {
                            searchClass.followUpIds[k] = message.optString("messageId");
                            searchClass.followUpSubjects[k] = message.optString("subject");
                            searchClass.followUpMessages[k] = message.optString("message");
                        }
                    }
                    // Default messages are appended after the event messages
                    int index = eventMessageList.length();
                    int defaultIndex = 0;
                    int lastIndex = 0;
                    // index runs over the default slots while defaultIndex walks
                    // defaultMessageList. In the example above, indexes 2 to 4 read defaults 0 to
                    // 2.
                    for (; index < eventMessageList.length() + defaultMessageList.length(); index++) {
                        final JSONObject message = defaultMessageList.optJSONObject(defaultIndex);
                        if (message.optString("eventId").equals("1")) {
                            searchClass.followUpIds[index] = message.optString("messageId");
                            searchClass.followUpSubjects[index] = message.optString("subject");
                            searchClass.followUpMessages[index] = message.optString("message");
                            defaultIndex++;
                        }
                        lastIndex = index;
                    }
                    // lastIndex ends at the event count plus the default count minus one, so this
                    // is the final slot (5 in the example). Both lists are non-empty here, because
                    // messagesOf and the grouped lookup yield only non-empty arrays.
                    final int newMessageIndex = lastIndex + 1;
                    searchClass.followUpIds[newMessageIndex] = "1";
                    searchClass.followUpSubjects[newMessageIndex] = "New Message";
                    searchClass.followUpMessages[newMessageIndex] = "";
                }
                else if (eventMessageList != null && defaultMessageList == null) {
                    // Example: three event messages give arrays of length 4, with "New Message" at
                    // index 3.
                    searchClass.followUpIds = new String[eventMessageList.length() + 1];
                    searchClass.followUpSubjects = new String[eventMessageList.length() + 1];
                    searchClass.followUpMessages = new String[eventMessageList.length() + 1];
                    int lastIndex = 0;
                    for (int index = 0; index < eventMessageList.length(); ++index) {
                        final JSONObject message = eventMessageList.optJSONObject(index);
                        if (message.optString("eventId").equals(eventId)) {
                            searchClass.followUpIds[index] = message.optString("messageId");
                            searchClass.followUpSubjects[index] = message.optString("subject");
                            searchClass.followUpMessages[index] = message.optString("message");
                        }
                        lastIndex = index;
                    }
                    final int newMessageIndex = lastIndex + 1;
                    searchClass.followUpIds[newMessageIndex] = "1";
                    searchClass.followUpSubjects[newMessageIndex] = "New Message";
                    searchClass.followUpMessages[newMessageIndex] = "";
                }
                else if (defaultMessageList != null && eventMessageList == null) {
                    // The same layout with default messages only: with two of them, "New Message"
                    // lands at index 2.
                    searchClass.followUpIds = new String[defaultMessageList.length() + 1];
                    searchClass.followUpSubjects = new String[defaultMessageList.length() + 1];
                    searchClass.followUpMessages = new String[defaultMessageList.length() + 1];
                    int lastIndex = 0;
                    for (int index = 0; index < defaultMessageList.length(); ++index) {
                        final JSONObject message = defaultMessageList.optJSONObject(index);
                        if (message.optString("eventId").equals("1")) {
                            searchClass.followUpIds[index] = message.optString("messageId");
                            searchClass.followUpSubjects[index] = message.optString("subject");
                            searchClass.followUpMessages[index] = message.optString("message");
                        }
                        lastIndex = index;
                    }
                    final int newMessageIndex = lastIndex + 1;
                    searchClass.followUpIds[newMessageIndex] = "1";
                    searchClass.followUpSubjects[newMessageIndex] = "New Message";
                    searchClass.followUpMessages[newMessageIndex] = "";
                }
                else {
                    // Reached when a list was received but neither the event's messages nor the
                    // default ones were found.
                    searchClass.followUpIds = new String[1];
                    searchClass.followUpSubjects = new String[1];
                    searchClass.followUpMessages = new String[1];
                    searchClass.followUpIds[0] = "1";
                    searchClass.followUpSubjects[0] = "New Message";
                    searchClass.followUpMessages[0] = "";
                }
            }
        }
        catch (Exception e2) {
            // Any failure, such as a dereferenced missing key or invalid JSON, is logged and the
            // arrays are nulled, which sends control to the mail chooser below.
            e2.printStackTrace();
            searchClass.followUpIds = null;
            searchClass.followUpSubjects = null;
            searchClass.followUpMessages = null;
        }
        // The progress dialog that SendButtonListener showed is closed before either screen opens,
        // whether or not the parsing above succeeded.
        fetcher.listener.searchClass.dialog.dismiss();
        if (fetcher.listener.searchClass.followUpIds == null) {
            // The same prefilled mail as SendButtonListener's offline fallback: it goes to the
            // static SearchClass.leadEmail with subject "Other" and an HTML body greeting
            // firstName.
            final Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("plain/text");
            intent.putExtra("android.intent.extra.EMAIL", new String[]{SearchClass.leadEmail});
            intent.putExtra("android.intent.extra.SUBJECT", "Other");
            intent.putExtra("android.intent.extra.TEXT", Html.fromHtml("Hi " + fetcher.listener.searchClass.firstName + "," + "<br><br>" + "Other"));
            // These AppConstants values, including isMailSent = true, are written before the
            // chooser opens, whether or not the user then sends.
            AppConstants.recipientEmail = SearchClass.leadEmail;
            AppConstants.eventId = fetcher.listener.searchClass.eventId;
            AppConstants.recipientName = fetcher.listener.searchClass.firstName + " " + fetcher.listener.searchClass.lastName;
            AppConstants.mailSubject = "Other";
            AppConstants.sourceId = fetcher.listener.searchClass.sourceId;
            AppConstants.isMailSent = true;
            fetcher.listener.searchClass.startActivity(Intent.createChooser(intent, "Send mail"));
        } else {
            // which indexes all three parallel arrays, since the items are the subjects in the
            // same order.
            new AlertDialog.Builder(searchClass).setTitle(R.string.app_name).setItems(searchClass.followUpSubjects, (dialog, which) -> {
                AppConstants.messageId = searchClass.followUpIds[which];
                AppConstants.messageType = searchClass.followUpSubjects[which];
                AppConstants.messageBodyHtml = searchClass.followUpMessages[which];
                // A single lead: leadIds holds just this leadId, matching the "Leadsize" extra of
                // "1" passed to NewMessage.
                AppConstants.leadIds = new StringBuilder(searchClass.leadId);
                AppConstants.eventId = eventId;
                AppConstants.sendMode = "Now";
                AppConstants.recipientEmail = SearchClass.leadEmail;
                AppConstants.mailSubject = searchClass.followUpSubjects[which];
                AppConstants.isMailSent = true;
                searchClass.startActivity(new Intent(searchClass, NewMessage.class).putExtra("Leadsize", "1"));
            }).show();
        }
    }
}
