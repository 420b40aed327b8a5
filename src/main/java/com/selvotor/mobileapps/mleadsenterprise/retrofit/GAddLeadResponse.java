/*
 * Moshi maps a JSON response onto this class, whose only field holds the nested "addLead" object.
 */
package com.selvotor.mobileapps.mleadsenterprise.retrofit;

import androidx.annotation.Keep;

import b.MessageBuilder;

import com.squareup.moshi.Json;

@Keep
public class GAddLeadResponse {

    @Json(name = "addLead")
    public GAddLead addLead;

    @Override
    public String toString() {
        return MessageBuilder.start("GAddLeadResponse{addLead=").append(addLead).append('}').toString();
    }
}
