/*
 * Moshi adapter for GetFollowupActionCompleted, whose JSON object carries a list under
 * EventWiseFollowups and a nested object under userDetail. The list goes through a parameterized
 * List adapter whose elements use whatever adapter Moshi supplies for EventWiseFollowup, and
 * userDetail goes through the adapter for UserDetail. fromJson gathers both into the constructor
 * and leaves absent keys null; toJson writes both keys back.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import java.io.IOException;
import java.lang.annotation.Annotation;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import com.squareup.moshi.Types;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

public final class FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompletedJsonAdapter extends JsonAdapter {
    
    public final JsonReader.Options options;
    
    public final JsonAdapter<List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup>> listAdapter;
    
    public final JsonAdapter<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.UserDetail> userDetailAdapter;
    
    
    public FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompletedJsonAdapter(Moshi moshi) {
        super();
        // The wire key is "EventWiseFollowups" with a capital E, and selectName matches
        // case-sensitively. The lowercase "eventWiseFollowups" given to moshi.adapter below plays
        // no part in matching, because only this options list decides.
        this.options = JsonReader.Options.of("EventWiseFollowups", "userDetail");
        ParameterizedType parameterizedType = Types.newParameterizedType(List.class, FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.class);
        Set<Annotation> annotations = Collections.emptySet();
        this.listAdapter = moshi.adapter(parameterizedType, annotations, "eventWiseFollowups");
        this.userDetailAdapter = moshi.adapter(FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.UserDetail.class, annotations, "userDetail");
    }
    
    
    @Override
    public String toString() {
        String stringBuilder = "GeneratedJsonAdapter(FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted)";
        return stringBuilder;
    }
    
    
    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup> eventWiseFollowups = null;
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.UserDetail userDetail = null;
        while (reader.hasNext()) {
            // Returns 0 for EventWiseFollowups, 1 for userDetail and -1 for anything else,
            // including "eventWiseFollowups" in lowercase.
            int index = reader.selectName(this.options);
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
                continue;
            } else if (index == 0) {
                eventWiseFollowups = this.listAdapter.fromJson(reader);
                continue;
            } else if (index != 1) {
                continue;
            }
            // Only index 1 reaches this read, after the -1 and 0 branches have each consumed their
            // own value and continued.
            userDetail = 
             this.userDetailAdapter.fromJson(reader);
        }
        reader.endObject();
        // An object holding only userDetail gives a null list; a duplicate key keeps the last
        // value read.
        return new FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted(eventWiseFollowups, userDetail);
    }
    
    
    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted value_ = (FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted) value;
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        // The capitalised key is written so that fromJson matches this output against its options
        // list when reading it back.
        writer.name("EventWiseFollowups");
        this.listAdapter.toJson(writer, value_.getEventWiseFollowups());
        writer.name("userDetail");
        this.userDetailAdapter.toJson(writer, value_.getUserDetail());
        writer.endObject();
    }
}
