package com.selvotor.mobileapps.mleadsenterprise.modules.lead

import android.app.Activity
import android.os.Bundle

import com.google.gson.GsonBuilder

import com.selvotor.mobileapps.mleadsenterprise.R

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import api.ApiService
import api.LoginRequest

class ModifyActionCompleted : Activity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.action_completed_list)

        val okHttpClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

        val apiBuilder = Retrofit.Builder()
            .baseUrl("https://www.app-server.example/v9.7.22/").client(okHttpClient.newBuilder().build()).addConverterFactory(MoshiConverterFactory.create())

        val retrofit = apiBuilder.build()

        val api = retrofit.create(ApiService::class.java)

        // GlobalScope uses Dispatchers.Default, so the network call runs off the main thread.
        GlobalScope.launch {
            // Create a LoginRequest object
            val loginRequest = LoginRequest(
                "1617086249",
                "1617086249",
                "",
                "3"
            )

            // Create a Gson instance
            val gson = GsonBuilder().create();

            // Convert the LoginRequest object to JSON
            val jsonLoginRequest = gson.toJson(loginRequest);

            val response = api.submitAction(jsonLoginRequest)
            // isSuccessful is true only for HTTP 2xx codes, so the body is read only on success.
            if (response.isSuccessful) {
                val followupResponse = response.body()
            }
        }
    }
}
