package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import if_.o_2;

import java.util.List;
import java.util.Objects;

import xd.b0_2;
import xd.l_2;
import xd.q_2;
import xd.v_2;
import xd.y_2;

/**
 * Generated JSON adapter for EventWiseFollowup, with the keys "EventDetail" and
 * "followupActionList".
 */
public final class FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_EventWiseFollowupJsonAdapter extends l_2 {
    
    public final q_2.a_2 options;
    
    public final l_2<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail> eventDetailAdapter;
    
    public final l_2<List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo>> listAdapter;
    
    
    public FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_EventWiseFollowupJsonAdapter(y_2 moshi) {
        super();
        // "EventDetail" is capitalised in JSON while the property is "eventDetail". Both the read
        // and write paths use the capitalised key, so they must change together. Index 0 is
        // EventDetail and 1 is followupActionList.
        this.options = q_2.a_2.a("EventDetail", "followupActionList");
        Class<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail> cls = FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail.class;
        o_2 annotations = o_2.p;
        this.eventDetailAdapter = moshi.d(cls, annotations, "eventDetail");
        // The list adapter is resolved for a List of FollowupActionInfo, so each array entry is
        // decoded with that type's adapter.
        this.listAdapter = moshi.d(b0_2.e(List.class, FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo.class), annotations, "followupActionList");
    }
    
    
    @Override
    public String toString() {
        String stringBuilder = "GeneratedJsonAdapter(FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup)";
        return stringBuilder;
    }
    
    
    @Override
    public Object a(q_2 reader) {
        reader.b();
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail eventDetail = null;
        List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo> followupActionList = null;
        while (reader.k()) {
            int index = reader.I(this.options);
            // -1 is a key not listed in options; it is passed over without failing the read.
            if (index == -1) {
                reader.M();
                reader.N();
                continue;
            } else if (index == 0) {
                eventDetail = 
                 this.eventDetailAdapter.a(reader);
                continue;
            } else if (index != 1) {
                continue;
            }
            followupActionList = this.listAdapter.a(reader);
        }
        reader.f();
        // A missing key leaves its field null, and for a repeated key the last occurrence wins.
        return new FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup(eventDetail, followupActionList);
    }
    
    
    @Override
    public void c(v_2 writer, Object value) {
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup value_ = (FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup) value;
        // A null value throws NullPointerException with this message rather than being written.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.b();
        // Uses the same capitalised key as options so a written object reads back unchanged.
        writer.t("EventDetail");
        this.eventDetailAdapter.c(writer, value_.getEventDetail());
        writer.t("followupActionList");
        this.listAdapter.c(writer, value_.getFollowupActionList());
        writer.i();
    }
}
