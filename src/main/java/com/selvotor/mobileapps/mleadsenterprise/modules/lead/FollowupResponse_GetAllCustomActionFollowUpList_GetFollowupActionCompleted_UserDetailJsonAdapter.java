/*
 * Converts a UserDetail to and from a JSON object holding the strings firstName, lastName and
 * userId, all through one shared String adapter. Reading ignores unknown keys and leaves missing
 * ones null. Writing emits the three keys in a fixed order.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Collections;
import java.util.Objects;

public final class FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_UserDetailJsonAdapter extends JsonAdapter {
    /**
     * The index of each name here (0, 1, 2) is what selectName returns and what the branches in
     * fromJson test.
     */
    public final JsonReader.Options options = JsonReader.Options.of("firstName", "lastName", "userId");
    public final JsonAdapter<String> stringAdapter;

    public FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_UserDetailJsonAdapter(Moshi moshi) {
        this.stringAdapter = moshi.adapter(String.class, Collections.emptySet(), "firstName");
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String firstName = null;
        String lastName = null;
        String userId = null;
        // Reads key by key until hasNext is false, then closes the object and builds the
        // UserDetail. For {"userId":"5","role":"x"}, role is skipped and the result has null first
        // and last names and the userId "5".
        while (true) {
            if (!reader.hasNext()) {
                reader.endObject();
                return new FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.UserDetail(firstName, lastName, userId);
            }
            int value = reader.selectName(this.options);
            // An unmatched name must be skipped together with its value; otherwise the next
            // selectName would land on the value instead of a key.
            if (value == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (value == 0) {
                firstName = stringAdapter.fromJson(reader);
            } else if (value == 1) {
                lastName = stringAdapter.fromJson(reader);
            } else if (value == 2) {
                userId = stringAdapter.fromJson(reader);
            }
        }
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.UserDetail value_ = (FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.UserDetail) value;
        // A null UserDetail is rejected before any output is written.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("firstName");
        stringAdapter.toJson(writer, value_.getFirstName());
        writer.name("lastName");
        stringAdapter.toJson(writer, value_.getLastName());
        writer.name("userId");
        stringAdapter.toJson(writer, value_.getUserId());
        writer.endObject();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(80);
        sb.append("GeneratedJsonAdapter(");
        sb.append("FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.UserDetail");
        sb.append(')');
        String sb2 = sb.toString();
        return sb2;
    }
}
