/*
 * Trades an OAuth authorization code, passed in the auth_code intent extra, for an access token by
 * posting a form to the provider's token endpoint. The call is enqueued asynchronously, and its
 * outcome goes to a TokenCallback built with this activity; no layout is set here.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.os.Bundle;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.internal.connection.RealCall;

import te.TokenCallback;

public class TokenActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authCode = this.getIntent().getStringExtra("auth_code");
        final String client_secret = "YOUR_CLIENT_SECRET", client_id = "YOUR_CLIENT_ID"
                , redirect_url = "https://app-server.example/HubSpot/AuthCallback.php";
        // Without an auth_code extra nothing is sent, and the activity stays open with no content.
        if (authCode != null) {
            OkHttpClient okHttpClient = new OkHttpClient();

            // Build the body of the token request
            FormBody.Builder formBuilder = new FormBody.Builder().add("grant_type", "authorization_code").add("client_id",
                    client_id).add("client_secret", client_secret).add("redirect_uri", redirect_url).add("code", authCode);

            // Request an access token
            Request tokenRequest = new Request.Builder().url("https://api.hubapi.com/oauth/v1/token").post(formBuilder.build()).build();
            Call getTokenCall = okHttpClient.newCall(tokenRequest);


            // enqueue returns at once and OkHttp runs the callback on its own worker thread, so
            // any view work done from it has to be moved to the UI thread.
            TokenCallback tokenCallback = new TokenCallback(this);
            ((RealCall) getTokenCall).enqueue(tokenCallback);
        }

    }

}
