/*
 * Moshi adapter that turns a JSON object into a FollowupResponse and back, reading and writing its
 * single key getAllCustomActionFollowUpList. The nested value is handed to whatever adapter Moshi
 * supplies for GetAllCustomActionFollowUpList, so the adapters here form a chain, one per nesting
 * level. Reading ignores unknown keys and leaves the field null when the key is absent.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import java.io.IOException;
import java.lang.annotation.Annotation;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

public final class FollowupResponseJsonAdapter extends JsonAdapter {
    
    public final JsonReader.Options options;
    
    public final JsonAdapter<FollowupResponse.GetAllCustomActionFollowUpList> listAdapter;
    
    
    public FollowupResponseJsonAdapter(Moshi moshi) {
        super();
        // selectName returns the position of a key in this list, so 0 means
        // getAllCustomActionFollowUpList and -1 means any other name.
        this.options = JsonReader.Options.of("getAllCustomActionFollowUpList");
        this.listAdapter = moshi.adapter(FollowupResponse.GetAllCustomActionFollowUpList.class, Collections.emptySet(), "getAllCustomActionFollowUpList");
    }
    
    
    @Override
    public String toString() {
        String stringBuilder = "GeneratedJsonAdapter(FollowupResponse)";
        return stringBuilder;
    }
    
    
    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        FollowupResponse.GetAllCustomActionFollowUpList getAllCustomActionFollowUpList = null;
        while (reader.hasNext()) {
            // Keys are matched case-sensitively. For an unknown key both name and value are
            // skipped, so the reader stays aligned at the next name. A repeated key keeps its last
            // value.
            int index = reader.selectName(this.options);
            switch (index) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    getAllCustomActionFollowUpList = this.listAdapter.fromJson(reader);
                    break;
            }
        }
        reader.endObject();
        // A response without the key, such as {}, yields a FollowupResponse holding null.
        return new FollowupResponse(getAllCustomActionFollowUpList);
    }
    
    
    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        FollowupResponse value_ = (FollowupResponse) value;
        // A null top-level value throws NullPointerException; nullable values need the nullSafe
        // wrapper named in the message.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("getAllCustomActionFollowUpList");
        // The key is always written, and a null nested value is passed on to the nested adapter.
        this.listAdapter.toJson(writer, value_.getGetAllCustomActionFollowUpList());
        writer.endObject();
    }
}
