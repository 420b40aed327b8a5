/*
 * Describes the JSON body of a follow-up listing as nested Moshi data classes, each with a
 * generated adapter, filled from the top object down. The top level is a wrapper with a status and
 * a list of per-user entries. Each entry lists events, each event lists follow-up action types,
 * and each type lists the individual sent actions. Every property is nullable, so an absent or
 * null key decodes to null instead of failing the parse, and callers walking the tree must
 * null-check each level.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class FollowupResponse(
    @Json(name = "getAllCustomActionFollowUpList")
    val getAllCustomActionFollowUpList: GetAllCustomActionFollowUpList?
) {
    /**
     * The status is kept as a raw string; nothing in these classes interprets it.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class GetAllCustomActionFollowUpList(
        @Json(name = "getFollowupActionCompletedList")
        val getFollowupActionCompletedList: List<GetFollowupActionCompleted>?,
        @Json(name = "status")
        val status: String?
    ) {
        @Keep
        @JsonClass(generateAdapter = true)
        data class GetFollowupActionCompleted(
            @Json(name = "EventWiseFollowups")
            val eventWiseFollowups: List<EventWiseFollowup>?,
            @Json(name = "userDetail")
            val userDetail: UserDetail?
        ) {
            /**
             * The JSON key followupActionList appears here and again inside FollowupActionInfo
             * with a different element type, so only the nesting level decides which class reads
             * it.
             */
            @Keep
            @JsonClass(generateAdapter = true)
            data class EventWiseFollowup(
                @Json(name = "EventDetail")
                val eventDetail: EventDetail?,
                @Json(name = "followupActionList")
                val followupActionList: List<FollowupActionInfo>?
            ) {
                @Keep
                @JsonClass(generateAdapter = true)
                data class EventDetail(
                    @Json(name = "event_id")
                    val eventId: String?,
                    @Json(name = "event_name")
                    val eventName: String?,
                    @Json(name = "type")
                    val type: String?
                )

                @Keep
                @JsonClass(generateAdapter = true)
                data class FollowupActionInfo(
                    @Json(name = "followupActionId")
                    val followupActionId: String?,
                    @Json(name = "followupActionList")
                    val followupActionList: List<FollowupAction>?,
                    @Json(name = "followupActionName")
                    val followupActionName: String?
                ) {
                    /**
                     * Every field, including sentDt and the ids, stays as the string that was
                     * sent; decoding parses no dates or numbers.
                     */
                    @Keep
                    @JsonClass(generateAdapter = true)
                    data class FollowupAction(
                        @Json(name = "comment")
                        val comment: String?,
                        @Json(name = "eventName")
                        val eventName: String?,
                        @Json(name = "id")
                        val id: String?,
                        @Json(name = "leadName")
                        val leadName: String?,
                        @Json(name = "notes")
                        val notes: String?,
                        @Json(name = "sentDt")
                        val sentDt: String?,
                        @Json(name = "subject")
                        val subject: String?,
                        @Json(name = "toEmail")
                        val toEmail: String?,
                        @Json(name = "userId")
                        val userId: String?
                    )
                }
            }

            /**
             * userId appears here and on each FollowupAction, and nothing in these classes links
             * the two.
             */
            @Keep
            @JsonClass(generateAdapter = true)
            data class UserDetail(
                @Json(name = "firstName")
                val firstName: String?,
                @Json(name = "lastName")
                val lastName: String?,
                @Json(name = "userId")
                val userId: String?
            )
        }
    }
}
