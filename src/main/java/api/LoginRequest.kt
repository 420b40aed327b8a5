/*
 * Immutable value of four string ids; being a data class gives it equals and copy.
 */
package api

data class LoginRequest(
    val userId: String,
    val selectedId: String,
    val eventId: String,
    val followupActionId: String
)
