/*
 * Reads and writes a FollowupActionInfo as a JSON object holding an action id, an action name and
 * a nested list of FollowupAction entries. The two strings go through one shared String adapter.
 * The list goes to a List adapter that Moshi builds for the FollowupAction element type, so each
 * array element is read by the adapter Moshi supplies for that type. fromJson loops until the
 * object has no more keys and then returns the value. toJson emits the three keys in the order
 * they appear in options.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_EventWiseFollowup_FollowupActionInfoJsonAdapter extends JsonAdapter {
    /**
     * selectName returns 0, 1 or 2 for these names in this order, and the branches in fromJson
     * rely on that numbering.
     */
    public final JsonReader.Options options = JsonReader.Options.of("followupActionId", "followupActionList", "followupActionName");
    public final JsonAdapter<String> stringAdapter;
    public final JsonAdapter<List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo.FollowupAction>> listAdapter;

    public FollowupResponse_GetAllCustomActionFollowUpList_GetFollowupActionCompleted_EventWiseFollowup_FollowupActionInfoJsonAdapter(Moshi moshi) {
        this.stringAdapter = moshi.adapter(String.class, Collections.emptySet(), "followupActionId");
        // The parameterized type List<FollowupAction> makes Moshi produce an adapter that consumes
        // the whole JSON array and hands each element to the FollowupAction adapter.
        this.listAdapter = moshi.adapter(Types.newParameterizedType(List.class, FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo.FollowupAction.class), Collections.emptySet(), "followupActionList");
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String followupActionId = null;
        List<FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo.FollowupAction> followupActionList = null;
        String followupActionName = null;
        // The only exit is the return once hasNext is false. endObject runs before construction so
        // the reader is left after the closing brace. For example,
        // {"followupActionName":"x","extra":[1]} skips extra and returns a null id, a null list
        // and the name "x".
        while (true) {
            if (!reader.hasNext()) {
                reader.endObject();
                return new FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo(followupActionId, followupActionList, followupActionName);
            }
            int value = reader.selectName(this.options);
            if (value == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (value == 0) {
                followupActionId = stringAdapter.fromJson(reader);
            } else if (value == 1) {
                // The whole array is consumed in this one call. A missing key leaves the list
                // null, not empty.
                followupActionList = this.listAdapter.fromJson(reader);
            } else if (value == 2) {
                followupActionName = stringAdapter.fromJson(reader);
            }
        }
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo value_ = (FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo) value;
        // Passing null fails before beginObject, so no half-written object is left in the writer.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("followupActionId");
        stringAdapter.toJson(writer, value_.getFollowupActionId());
        writer.name("followupActionList");
        this.listAdapter.toJson(writer, value_.getFollowupActionList());
        writer.name("followupActionName");
        stringAdapter.toJson(writer, value_.getFollowupActionName());
        writer.endObject();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(92);
        sb.append("GeneratedJsonAdapter(");
        sb.append("FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted.EventWiseFollowup.FollowupActionInfo");
        sb.append(')');
        String sb2 = sb.toString();
        return sb2;
    }
}
