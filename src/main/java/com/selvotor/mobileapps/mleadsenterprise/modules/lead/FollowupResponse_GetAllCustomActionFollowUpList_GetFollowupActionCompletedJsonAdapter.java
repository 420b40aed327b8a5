package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import if_.o_2;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Objects;

import xd.b0_2;
import xd.l_2;
import xd.q_2;
import xd.v_2;
import xd.y_2;

/**
 * Generated JSON adapter for GetFollowupActionCompleted, with the keys "EventWiseFollowups" and
 * "userDetail".
 */
public final class FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompletedJsonAdapter extends l_2 {
    
    public final q_2.a_2 options;
    
    public final l_2<List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup>> listAdapter;
    
    public final l_2<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.UserDetail> userDetailAdapter;
    
    
    public FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompletedJsonAdapter(y_2 moshi) {
        super();
        // The JSON key "EventWiseFollowups" starts with a capital letter, while the property is
        // named "eventWiseFollowups". Reading and writing both use the capitalised form, so
        // changing only one side breaks the round trip.
        this.options = q_2.a_2.a("EventWiseFollowups", "userDetail");
        // The element type here is EventWiseFollowup, so the list adapter decodes each array entry
        // with that type's adapter.
        ParameterizedType parameterizedType = b0_2.e(List.class, FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.class);
        o_2 annotations = o_2.p;
        this.listAdapter = moshi.d(parameterizedType, annotations, "eventWiseFollowups");
        this.userDetailAdapter = moshi.d(FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.UserDetail.class, annotations, "userDetail");
    }
    
    
    @Override
    public String toString() {
        String stringBuilder = "GeneratedJsonAdapter(FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted)";
        return stringBuilder;
    }
    
    
    @Override
    public Object a(q_2 reader) {
        reader.b();
        List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup> eventWiseFollowups = null;
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.UserDetail userDetail = null;
        while (reader.k()) {
            int index = reader.I(this.options);
            // -1 is a key not listed in options; it is passed over and the loop continues.
            if (index == -1) {
                reader.M();
                reader.N();
                continue;
            } else if (index == 0) {
                eventWiseFollowups = this.listAdapter.a(reader);
                continue;
            } else if (index != 1) {
                continue;
            }
            userDetail = 
             this.userDetailAdapter.a(reader);
        }
        reader.f();
        // Either field is null when its key is absent, and a repeated key keeps its last value.
        return new FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted(eventWiseFollowups, userDetail);
    }
    
    
    @Override
    public void c(v_2 writer, Object value) {
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted value_ = (FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted) value;
        // Writing null throws NullPointerException with this message instead of writing JSON null.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.b();
        // Must match the capitalised spelling in options, or the output will not read back.
        writer.t("EventWiseFollowups");
        this.listAdapter.c(writer, value_.getEventWiseFollowups());
        writer.t("userDetail");
        this.userDetailAdapter.c(writer, value_.getUserDetail());
        writer.i();
    }
}
