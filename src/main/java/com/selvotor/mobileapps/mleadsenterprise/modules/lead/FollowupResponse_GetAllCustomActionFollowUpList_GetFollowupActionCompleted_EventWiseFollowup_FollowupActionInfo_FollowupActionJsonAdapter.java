/*
 * Maps a single FollowupAction to and from a flat JSON object of nine string keys, such as
 * comment, id, leadName, sentDt and userId. All nine properties share one String adapter. fromJson
 * switches on the index that selectName returns and stores each matched value in a local. Once the
 * object ends, it constructs the FollowupAction from those locals in the same order as the
 * options. toJson does the reverse, naming all nine keys in one fixed order. The adapter's fields
 * are set only in the constructor; each call keeps its own state in locals.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Collections;
import java.util.Objects;

public final class FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_EventWiseFollowup_FollowupActionInfo_FollowupActionJsonAdapter extends JsonAdapter {
    /**
     * selectName returns the index of the matching name, from 0 for comment through 8 for userId.
     * The switch cases below are numbered against this order.
     */
    public final JsonReader.Options options = JsonReader.Options.of("comment", "eventName", "id", "leadName", "notes", "sentDt", "subject", "toEmail", "userId");
    public final JsonAdapter<String> stringAdapter;

    public FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_EventWiseFollowup_FollowupActionInfo_FollowupActionJsonAdapter(Moshi moshi) {
        this.stringAdapter = moshi.adapter(String.class, Collections.emptySet(), "comment");
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String comment = null;
        String eventName = null;
        String id = null;
        String leadName = null;
        String notes = null;
        String sentDt = null;
        String subject = null;
        String toEmail = null;
        String userId = null;
        // Each key is handled by exactly one case, so key order in the JSON does not matter. A
        // repeated key overwrites the earlier value.
        while (true) {
            if (!reader.hasNext()) {
                reader.endObject();
                // Constructor arguments follow the order of the options, not the order of the
                // input. A key absent from the input arrives here as null.
                return new FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo.FollowupAction(comment, eventName, id, leadName, notes, sentDt, subject, toEmail, userId);
            }
            switch (reader.selectName(this.options)) {
                // An unknown key, for example "status", gives -1. Its name and its whole value,
                // even a nested object or array, are skipped so the next iteration starts at the
                // following key.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    comment = stringAdapter.fromJson(reader);
                    break;
                case 1:
                    eventName = stringAdapter.fromJson(reader);
                    break;
                case 2:
                    id = stringAdapter.fromJson(reader);
                    break;
                case 3:
                    leadName = stringAdapter.fromJson(reader);
                    break;
                case 4:
                    notes = stringAdapter.fromJson(reader);
                    break;
                case 5:
                    sentDt = stringAdapter.fromJson(reader);
                    break;
                case 6:
                    subject = stringAdapter.fromJson(reader);
                    break;
                case 7:
                    toEmail = stringAdapter.fromJson(reader);
                    break;
                case 8:
                    userId = stringAdapter.fromJson(reader);
                    break;
            }
        }
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo.FollowupAction value_ = (FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo.FollowupAction) value;
        // Null input throws here with a message that points to nullSafe(), before the writer is
        // touched.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        // Keys are written in the same order as options.
        writer.name("comment");
        stringAdapter.toJson(writer, value_.getComment());
        writer.name("eventName");
        stringAdapter.toJson(writer, value_.getEventName());
        writer.name("id");
        stringAdapter.toJson(writer, value_.getId());
        writer.name("leadName");
        stringAdapter.toJson(writer, value_.getLeadName());
        writer.name("notes");
        stringAdapter.toJson(writer, value_.getNotes());
        writer.name("sentDt");
        stringAdapter.toJson(writer, value_.getSentDt());
        writer.name("subject");
        stringAdapter.toJson(writer, value_.getSubject());
        writer.name("toEmail");
        stringAdapter.toJson(writer, value_.getToEmail());
        writer.name("userId");
        stringAdapter.toJson(writer, value_.getUserId());
        writer.endObject();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(99);
        sb.append("GeneratedJsonAdapter(");
        sb.append("FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo.FollowupAction");
        sb.append(')');
        String sb2 = sb.toString();
        return sb2;
    }
}
