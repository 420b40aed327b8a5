/*
 * Loads the completed items for one follow-up action and shows them in a list. onCreate builds a
 * Retrofit client and launches a coroutine that sends the current user's request as JSON. The
 * coroutine flattens the response into FollowUpRow objects and hands them to ActionCompleted's
 * adapter on the UI thread. The launched job is kept in a field so onDestroy can cancel it.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ListView

import com.google.gson.GsonBuilder

import com.selvotor.mobileapps.mleadsenterprise.R
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils

import ee.FilterUserItem

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import api.ApiService
import api.LoginRequest

class ModifyActionCompleted : Activity() {
    /**
     * Null until onCreate launches the request; onDestroy cancels whatever is stored here.
     */
    private var job: Job? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.action_completed_list)
        // this list has no filter: the layout's Filter button belongs to ActionCompleted
        findViewById<View>(R.id.imgFilter)?.visibility = View.GONE

        // Lazy, so the client is only built when newBuilder reads it below.
        val okHttpClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

        val apiBuilder = Retrofit.Builder()
            .baseUrl("https://www.app-server.example/v9.7.22/").client(okHttpClient.newBuilder().build()).addConverterFactory(MoshiConverterFactory.create())

        val retrofit = apiBuilder.build()

        val api = retrofit.create(ApiService::class.java)

        job = GlobalScope.launch {
            // Create a LoginRequest object
            val loginRequest = LoginRequest(
                AppUtils.userId,
                AppUtils.userId,
                "",
                "3"
            )

            // Create a Gson instance
            val gson = GsonBuilder().create();

            // Convert the LoginRequest object to JSON
            val jsonLoginRequest = gson.toJson(loginRequest);

            // Any exception from the call ends the coroutine quietly, so the list is never filled.
            val response = try {
                api.submitAction(jsonLoginRequest)
            } catch (e: Exception) {
                return@launch
            }
            // Non-success responses also leave the list without an adapter.
            if (response.isSuccessful) {
                val followupResponse = response.body()
                // the requested action's rows, from every event, shown with ActionCompleted's rows
                val rows = ArrayList<FilterUserItem.FollowUpRow>()
                // Walks lists, then events, then actions, treating each null list as empty, and
                // keeps only actions whose id equals the request's followupActionId. For example,
                // two events that each hold one matching action with three items give six rows.
                followupResponse?.getAllCustomActionFollowUpList?.getFollowupActionCompletedList.orEmpty()
                    .flatMap { it.eventWiseFollowups.orEmpty() }.flatMap { it.followupActionList.orEmpty() }
                    .filter { it.followupActionId == loginRequest.followupActionId }
                    .forEach { action ->
                        action.followupActionList.orEmpty().forEach { item ->
                            val row = FilterUserItem.FollowUpRow()
                            row.id = item.id
                            row.userId = item.userId
                            row.actionType = action.followupActionId
                            row.actionName = action.followupActionName
                            row.leadName = item.leadName
                            row.subject = item.subject
                            row.notes = item.notes
                            row.toEmail = item.toEmail
                            // The same sentDt fills the email, call and comment dates, whatever
                            // the action type.
                            row.emailDate = item.sentDt
                            row.callDate = item.sentDt
                            row.commentDate = item.sentDt
                            row.commentText = item.comment
                            rows.add(row)
                        }
                    }
                // The adapter must be set on the main thread, and isDestroyed skips it if the
                // screen closed while the request was running.
                runOnUiThread {
                    if (!isDestroyed) {
                        findViewById<ListView>(R.id.listView1)?.adapter = ActionCompleted.FollowUpAdapter(this@ModifyActionCompleted, rows)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling stops the coroutine at its next suspension point; a result that is already
        // posted is handled by the isDestroyed check.
        job?.cancel()
        super.onDestroy()
    }
}
