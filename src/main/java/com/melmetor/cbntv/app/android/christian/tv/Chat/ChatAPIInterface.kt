/*
 * Declares the Retrofit calls that validate chat users against the partner portal page, and each
 * call returns the response body as a String.
 */
package com.melmetor.cbntv.app.android.christian.tv.Chat

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ChatAPIInterface {

    /**
     * Form-encoded POST.
     */
    @FormUrlEncoded
    @POST("/partners/video/portal_validation.aspx")
    fun validateChatUser(
        @Field("command") command: String,
        @Field("validationValue") validationValue: String,
        @Field("location") location: String,
        @Field("campaign") campaign: String,
        @Field("appname") appname: String,
    ): Call<String>

    /**
     * Sends a body built by the caller instead of form fields. Because its path has no leading
     * slash, Retrofit resolves it against the base URL's path.
     */
    @POST("partners/video/portal_validation.aspx")
    fun validateChatUserNameOLD(@Body requestBody: RequestBody): Call<String>
}
