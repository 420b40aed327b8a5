package com.selvotor.mobileapps.mleadsenterprise.retrofit;

import androidx.annotation.Keep;

import b.MessageBuilder;

import ya.b_2;

/**
 * Keeps this class from being removed or renamed by code shrinking.
 */
@Keep
public class GAddLeadResponse {

    @b_2("addLead")
    public GAddLead addLead;

    @Override
    public String toString() {
        return MessageBuilder.newBuilder("GAddLeadResponse{addLead=").append(addLead).append('}').toString();
    }
}
