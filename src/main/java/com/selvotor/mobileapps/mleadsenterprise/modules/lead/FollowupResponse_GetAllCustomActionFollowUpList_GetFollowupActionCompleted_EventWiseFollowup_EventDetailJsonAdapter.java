/*
 * Converts between an EventDetail value and a JSON object with the keys event_id, event_name and
 * type, each mapped to one of its three string properties. fromJson walks the object's keys once
 * and matches each against options by index. It builds the value only after the closing brace.
 * toJson writes the same three keys in a fixed order.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Collections;
import java.util.Objects;

public final class FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_EventWiseFollowup_EventDetailJsonAdapter extends JsonAdapter {
    /**
     * The position of each name here is the number selectName returns, and the branches in
     * fromJson test those numbers, so reordering these names without the branches would swap
     * fields.
     */
    public final JsonReader.Options options = JsonReader.Options.of("event_id", "event_name", "type");
    public final JsonAdapter<String> stringAdapter;

    public FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_EventWiseFollowup_EventDetailJsonAdapter(Moshi moshi) {
        // One String adapter reads and writes all three properties.
        this.stringAdapter = moshi.adapter(String.class, Collections.emptySet(), "eventId");
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String eventId = null;
        String eventName = null;
        String type = null;
        // Keys may arrive in any order. A key seen twice keeps its last value, and a key that
        // never appears leaves its property null, so {} yields an EventDetail of three nulls.
        while (reader.hasNext()) {
            int value = reader.selectName(this.options);
            // -1 means the name is not in options. Skipping both the name and its value leaves the
            // reader on the next key.
            if (value == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (value == 0) {
                eventId = stringAdapter.fromJson(reader);
            } else if (value == 1) {
                eventName = stringAdapter.fromJson(reader);
            } else if (value == 2) {
                type = stringAdapter.fromJson(reader);
            }
        }
        reader.endObject();
        return new FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail(eventId, eventName, type);
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail value_ = (FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail) value;
        // A null value fails here with a NullPointerException before beginObject, so no partial
        // object reaches the writer.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("event_id");
        stringAdapter.toJson(writer, value_.getEventId());
        writer.name("event_name");
        stringAdapter.toJson(writer, value_.getEventName());
        writer.name("type");
        stringAdapter.toJson(writer, value_.getType());
        writer.endObject();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(86);
        sb.append("GeneratedJsonAdapter(");
        sb.append("FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.EventDetail");
        sb.append(')');
        String sb2 = sb.toString();
        return sb2;
    }
}
