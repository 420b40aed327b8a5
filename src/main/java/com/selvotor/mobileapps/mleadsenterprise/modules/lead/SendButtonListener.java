/*
 * Click handler for the lead's send button. Online, it builds the request parameters on
 * searchClass, reads the cached follow-up list from the database, and shows a progress dialog. It
 * then starts MessageListFetcher on a new thread, and MessageListLoader later offers the message
 * choice. Offline, it lets searchClass.parseFollowUpMessages parse the stored messages for the
 * event and source. It opens a plain mail chooser only when that leaves followUpIds null;
 * otherwise nothing more happens here.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class SendButtonListener implements View.OnClickListener {
    public final SearchClass searchClass;

    public SendButtonListener(SearchClass searchClass) {
        this.searchClass = searchClass;
    }

    @Override
    public void onClick(View view) {
        try {
            // The fetch starts only when the network is up, so the loader's offline cache path
            // runs only if the connection drops before the loader does.
            if (searchClass.appUtils.isNetworkAvailable()) {

                // Both lists are rebuilt on each click before the thread starts, because
                // MessageListFetcher and MessageListLoader read them from searchClass.
                searchClass.params = new ArrayList<>();
                searchClass.params.add(new BasicNameValuePair("userId", AppUtils.userId));
                searchClass.eventDetailParams = new ArrayList<>();
                searchClass.eventDetailParams.add(new BasicNameValuePair("eventId", searchClass.eventId));
                searchClass.dbHelper.open();
                final String cacheResponse = searchClass.dbHelper.getFollowUpMessageList();
                searchClass.dialog = new ProgressDialog(searchClass);
                searchClass.dialog.setTitle(searchClass.getString(R.string.app_name));
                searchClass.dialog.setMessage(searchClass.getString(R.string.app_loading));
                searchClass.dialog.show();
                new Thread(new MessageListFetcher(this, cacheResponse)).start();
            }
            else {
                searchClass.dbHelper.open();
                searchClass.parseFollowUpMessages(searchClass.dbHelper.getMessageList(searchClass.eventId, searchClass.sourceId), searchClass.eventId);
                if (searchClass.followUpIds == null) {
                    final Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("plain/text");
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{SearchClass.leadEmail});
                    intent.putExtra("android.intent.extra.SUBJECT", "Other");
                    intent.putExtra("android.intent.extra.TEXT", Html.fromHtml("Hi " + searchClass.firstName + "," + "<br><br>" + "Other"));
                    AppConstants.recipientEmail = SearchClass.leadEmail;
                    AppConstants.eventId = searchClass.eventId;
                    AppConstants.recipientName = searchClass.firstName + " " + searchClass.lastName;
                    AppConstants.mailSubject = "Other";
                    AppConstants.sourceId = searchClass.sourceId;
                    AppConstants.isMailSent = true;
                    searchClass.startActivity(Intent.createChooser(intent, "Send mail"));
                }
            }
        }catch (Exception e) {
            // Failures, for example from the database, are only logged, and the user sees no
            // message.
            e.printStackTrace();
        }
    }
}
