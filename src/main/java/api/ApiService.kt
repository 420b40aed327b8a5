/*
 * Retrofit interface that posts one form-encoded field from a coroutine and returns the whole HTTP
 * Response.
 */
package api

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.FollowupResponse

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {
    @FormUrlEncoded
    @POST("getAllCustomFollowUpList.php")
    suspend fun submitAction(@Field("getAllCustomFollowUpList") request: String): Response<FollowupResponse>
}
