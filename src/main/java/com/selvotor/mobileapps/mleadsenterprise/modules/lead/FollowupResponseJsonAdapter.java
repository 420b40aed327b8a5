package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import if_.o_2;

import java.util.Objects;

import xd.l_2;
import xd.q_2;
import xd.v_2;
import xd.y_2;

/**
 * Generated JSON adapter for FollowupResponse, which has a single field,
 * "getAllCustomActionFollowUpList".
 */
public final class FollowupResponseJsonAdapter extends l_2 {
    
    public final q_2.a_2 options;
    
    public final l_2<FollowupResponse.GetAllCustomActionFollowUpList> listAdapter;
    
    
    public FollowupResponseJsonAdapter(y_2 moshi) {
        super();
        this.options = q_2.a_2.a("getAllCustomActionFollowUpList");
        // The nested object is read and written by its own adapter, obtained here once and reused
        // for every call.
        this.listAdapter = moshi.d(FollowupResponse.GetAllCustomActionFollowUpList.class, o_2.p, "getAllCustomActionFollowUpList");
    }
    
    
    @Override
    public String toString() {
        String stringBuilder = "GeneratedJsonAdapter(FollowupResponse)";
        return stringBuilder;
    }
    
    
    @Override
    public Object a(q_2 reader) {
        reader.b();
        FollowupResponse.GetAllCustomActionFollowUpList getAllCustomActionFollowUpList = null;
        while (reader.k()) {
            // Index 0 stands for the only name listed in options. Any other key gives -1 and is
            // passed over.
            int index = reader.I(this.options);
            switch (index) {
                case -1:
                    reader.M();
                    reader.N();
                    break;
                case 0:
                    getAllCustomActionFollowUpList = this.listAdapter.a(reader);
                    break;
            }
        }
        reader.f();
        // If the key is missing, the response is built with a null list. If the key repeats, the
        // last value wins.
        return new FollowupResponse(getAllCustomActionFollowUpList);
    }
    
    
    @Override
    public void c(v_2 writer, Object value) {
        FollowupResponse value_ = (FollowupResponse) value;
        // Throws NullPointerException with this message on a null value rather than writing JSON
        // null.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.b();
        // The key is written exactly as it is listed in options, so a written object reads back
        // the same.
        writer.t("getAllCustomActionFollowUpList");
        this.listAdapter.c(writer, value_.getGetAllCustomActionFollowUpList());
        writer.i();
    }
}
