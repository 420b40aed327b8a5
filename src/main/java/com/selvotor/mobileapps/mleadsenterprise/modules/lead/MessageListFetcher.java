/*
 * Runs on a worker thread started by SendButtonListener. It posts searchClass.params to the
 * follow-up message list endpoint, then hands the raw response to a MessageListLoader on
 * searchClass.handler, which also reaches the cached response through this object.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.os.Looper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class MessageListFetcher implements Runnable {
    public final String cachedResponse;
    public final SendButtonListener listener;

    public MessageListFetcher(SendButtonListener listener, String cacheResponse) {
        this.listener = listener;
        cachedResponse = cacheResponse;
    }

    @Override
    public void run() {
        // Each click runs this on a new Thread, so it is called once per thread; Looper.prepare
        // throws if the thread already has a looper.
        Looper.prepare();
        final ArrayList<NameValuePair> list = listener.searchClass.params;
        String response = listener.searchClass.appUtils.webClient.postJson(
                "https://www.backend.example/MLeads9.7.22/getFollowUpMessageList.php", "followUpMessageList", list);
        listener.searchClass.handler.post(new MessageListLoader(this, response));
    }
}
