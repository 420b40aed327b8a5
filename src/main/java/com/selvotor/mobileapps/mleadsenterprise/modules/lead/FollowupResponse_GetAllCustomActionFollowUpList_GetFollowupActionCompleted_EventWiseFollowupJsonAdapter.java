/*
 * Moshi adapter for EventWiseFollowup that reads and writes an object holding an EventDetail
 * object and a followupActionList array. Each key is decoded by the adapter Moshi supplies for its
 * type, and the list adapter is built from a parameterized List of FollowupActionInfo. The two
 * results are passed to the EventWiseFollowup constructor. Unknown keys are skipped, absent ones
 * stay null, and serialisation writes both keys in the same order as the options list.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import java.io.IOException;
import java.lang.annotation.Annotation;

import java.util.List;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import com.squareup.moshi.Types;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

public final class FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_EventWiseFollowupJsonAdapter extends JsonAdapter {
    
    public final JsonReader.Options options;
    
    public final JsonAdapter<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail> eventDetailAdapter;
    
    public final JsonAdapter<List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo>> listAdapter;
    
    
    public FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_EventWiseFollowupJsonAdapter(Moshi moshi) {
        super();
        // EventDetail is matched with a capital E and followupActionList exactly as written; their
        // positions, 0 and 1, are the indexes tested in fromJson.
        this.options = JsonReader.Options.of("EventDetail", "followupActionList");
        Class<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail> cls = FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail.class;
        Set<Annotation> annotations = Collections.emptySet();
        this.eventDetailAdapter = moshi.adapter(cls, annotations, "eventDetail");
        // The element type FollowupActionInfo must be given through Types.newParameterizedType,
        // because a raw List class carries no element type from which Moshi could choose an
        // element adapter.
        this.listAdapter = moshi.adapter(Types.newParameterizedType(List.class, FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo.class), annotations, "followupActionList");
    }
    
    
    @Override
    public String toString() {
        String stringBuilder = "GeneratedJsonAdapter(FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup)";
        return stringBuilder;
    }
    
    
    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail eventDetail = null;
        List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo> followupActionList = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // Unknown names, including "eventDetail" in lowercase, have their name and value
            // skipped, so the reader moves on to the next key.
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
                continue;
            } else if (index == 0) {
                eventDetail = 
                 this.eventDetailAdapter.fromJson(reader);
                continue;
            } else if (index != 1) {
                continue;
            }
            // Reached only for index 1; the 0 branch has already consumed the EventDetail value
            // and continued.
            followupActionList = this.listAdapter.fromJson(reader);
        }
        reader.endObject();
        // An empty object {} gives an EventWiseFollowup with both fields null; a repeated key
        // keeps the last value read.
        return new FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup(eventDetail, followupActionList);
    }
    
    
    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup value_ = (FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup) value;
        // A null value throws NullPointerException; a nullable field of this type needs the
        // adapter wrapped with nullSafe.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("EventDetail");
        this.eventDetailAdapter.toJson(writer, value_.getEventDetail());
        writer.name("followupActionList");
        this.listAdapter.toJson(writer, value_.getFollowupActionList());
        writer.endObject();
    }
}
