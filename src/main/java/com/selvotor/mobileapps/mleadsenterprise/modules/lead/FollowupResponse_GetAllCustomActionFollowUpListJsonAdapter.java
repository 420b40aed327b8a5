/*
 * Moshi adapter for GetAllCustomActionFollowUpList that maps its two keys,
 * getFollowupActionCompletedList and status, to and from the nested type's constructor and
 * getters. The list goes through a List adapter built with Types.newParameterizedType, so Moshi
 * resolves the adapter for each element, and status goes through Moshi's String adapter. Missing
 * keys stay null and unknown keys are skipped.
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

public final class FollowupResponse_GetAllCustomActionFollowUpListJsonAdapter extends JsonAdapter {
    
    public final JsonReader.Options options;
    
    public final JsonAdapter<List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted>> listAdapter;
    
    public final JsonAdapter<String> stringAdapter;
    
    
    public FollowupResponse_GetAllCustomActionFollowUpListJsonAdapter(Moshi moshi) {
        super();
        // Index 0 is the list and 1 is status; reordering these names would swap which branch of
        // fromJson handles each key.
        this.options = JsonReader.Options.of("getFollowupActionCompletedList", "status");
        // A parameterized List type is needed because List.class alone would lose the element type
        // GetFollowupActionCompleted.
        ParameterizedType parameterizedType = Types.newParameterizedType(List.class, FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.class);
        Set<Annotation> annotations = Collections.emptySet();
        this.listAdapter = moshi.adapter(parameterizedType, annotations, "getFollowupActionCompletedList");
        this.stringAdapter = moshi.adapter(String.class, annotations, "status");
    }
    
    
    @Override
    public String toString() {
        String stringBuilder = "GeneratedJsonAdapter(FollowupResponse.GetAllCustomActionFollowUpList)";
        return stringBuilder;
    }
    
    
    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted> getFollowupActionCompletedList = null;
        String status = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // The if chain reaches the status read only for index 1. The -1 branch skips unknown
            // keys, and the 0 branch consumes the list value before continuing.
            if (index == -1) {
                reader.skipName();
                reader.skipValue();
                continue;
            } else if (index == 0) {
                getFollowupActionCompletedList = this.listAdapter.fromJson(reader);
                continue;
            } else if (index != 1) {
                continue;
            }
            status = this.stringAdapter.fromJson(reader);
        }
        reader.endObject();
        // For {"status":"ok"} the result holds a null list and "ok"; a duplicated key keeps the
        // last value read.
        return new FollowupResponse.GetAllCustomActionFollowUpList(getFollowupActionCompletedList, status);
    }
    
    
    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        FollowupResponse.GetAllCustomActionFollowUpList value_ = (FollowupResponse.GetAllCustomActionFollowUpList) value;
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        // Both keys are written in a fixed order even when a value is null, and the null is then
        // handed to the matching adapter.
        writer.name("getFollowupActionCompletedList");
        this.listAdapter.toJson(writer, value_.getGetFollowupActionCompletedList());
        writer.name("status");
        this.stringAdapter.toJson(writer, value_.getStatus());
        writer.endObject();
    }
}
