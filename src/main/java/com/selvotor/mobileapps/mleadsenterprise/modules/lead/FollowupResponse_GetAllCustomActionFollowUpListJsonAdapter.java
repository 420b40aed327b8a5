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
 * Generated JSON adapter for GetAllCustomActionFollowUpList, with the keys
 * "getFollowupActionCompletedList" and "status".
 */
public final class FollowupResponse_GetAllCustomActionFollowUpListJsonAdapter extends l_2 {
    
    public final q_2.a_2 options;
    
    public final l_2<List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted>> listAdapter;
    
    public final l_2<String> stringAdapter;
    
    
    public FollowupResponse_GetAllCustomActionFollowUpListJsonAdapter(y_2 moshi) {
        super();
        // The order of this list fixes the indexes used when reading: 0 is the completed list and
        // 1 is the status.
        this.options = q_2.a_2.a("getFollowupActionCompletedList", "status");
        // The list adapter is resolved for the full List of GetFollowupActionCompleted type, not
        // for the element class alone.
        ParameterizedType parameterizedType = b0_2.e(List.class, FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.class);
        o_2 annotations = o_2.p;
        this.listAdapter = moshi.d(parameterizedType, annotations, "getFollowupActionCompletedList");
        this.stringAdapter = moshi.d(String.class, annotations, "status");
    }
    
    
    @Override
    public String toString() {
        String stringBuilder = "GeneratedJsonAdapter(FollowupResponse.GetAllCustomActionFollowUpList)";
        return stringBuilder;
    }
    
    
    @Override
    public Object a(q_2 reader) {
        reader.b();
        List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted> getFollowupActionCompletedList = null;
        String status = null;
        while (reader.k()) {
            int index = reader.I(this.options);
            // -1 is any key not listed in options; it is passed over without failing the read.
            if (index == -1) {
                reader.M();
                reader.N();
                continue;
            } else if (index == 0) {
                getFollowupActionCompletedList = this.listAdapter.a(reader);
                continue;
            } else if (index != 1) {
                continue;
            }
            status = this.stringAdapter.a(reader);
        }
        reader.f();
        // Absent keys reach the constructor as null, and a repeated key keeps its last value.
        return new FollowupResponse.GetAllCustomActionFollowUpList(getFollowupActionCompletedList, status);
    }
    
    
    @Override
    public void c(v_2 writer, Object value) {
        FollowupResponse.GetAllCustomActionFollowUpList value_ = (FollowupResponse.GetAllCustomActionFollowUpList) value;
        // A null value throws NullPointerException with this message instead of being written.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.b();
        writer.t("getFollowupActionCompletedList");
        this.listAdapter.c(writer, value_.getGetFollowupActionCompletedList());
        // The keys are written in the same order and spelling as options, so output reads back
        // into the same object.
        writer.t("status");
        this.stringAdapter.c(writer, value_.getStatus());
        writer.i();
    }
}
