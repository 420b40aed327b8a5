/*
 * Moshi model for a reply's "status" field, with @Keep so it survives code shrinking.
 */
package com.selvotor.mobileapps.mleadsenterprise.retrofit;

import androidx.annotation.Keep;

import b.MessageBuilder;

import com.squareup.moshi.Json;

@Keep
public class GAddLead {

    @Json(name = "status")
    public String status;

    @Override
    public String toString() {
        return MessageBuilder.start("GAddLead{status=").append(status).append('}').toString();
    }
}
