/*
 * Performs one blocking HTTP request for a leaderboard's details and turns the outcome into a
 * Result instead of throwing for HTTP errors. The execute extension logs the target, builds an
 * OkHttp request with user agent and bearer headers, and runs it synchronously on the data
 * client's OkHttp client. A success body is parsed with the data client's Gson into
 * LeaderBoardResource. A failure becomes an IOException carrying the status code and a message.
 * The loader in this package calls it inside withContext(Dispatchers.IO).
 */
package com.melmetix.engagementsdk.gamification

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.core.data.models.LeaderBoardResource
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel

import java.io.IOException

import kotlinx.coroutines.CoroutineScope

import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody

class LeaderBoardDetailsRemoteCall(
    private val url: HttpUrl,
    private val requestType: RequestType,
    private val requestBody: RequestBody?,
    private val accessToken: String?,
    private val dataClient: EngagementDataClientImpl,
    private val fullErrorJson: Boolean = false
) {
    /**
     * Declared as a CoroutineScope extension inside the class, so callers need both the instance
     * and a scope as receivers, as the loader's with(...) block provides; transport failures from
     * the call itself are not caught here.
     */
    suspend fun CoroutineScope.execute(): Result<LeaderBoardResource> {
        if (LogLevel.Debug >= minimumLogLevel) {
            LogLevel.Debug.logger(
                CoroutineScope::class.java.canonicalName ?: "com.melmetix",
                "url : $url ,has AccessToken:${accessToken != null}"
            )
            handler?.invoke("url : $url ,has AccessToken:${accessToken != null}")
        }

        val request = Request.Builder().run {
            url(url)
            method(requestType.name, requestBody)
            addUserAgent()
            addAuthorizationBearer(accessToken)
            build()
        }

        val response = dataClient.client.newCall(request).execute()
        if (response.isSuccessful) {
            // A missing or empty body becomes "{}", so Gson builds a resource with unset fields
            // rather than returning null for empty input.
            val leaderBoardResource: LeaderBoardResource = (response.body?.string().run {
                if (this.isNullOrEmpty()) {
                    "{}"
                } else {
                    this
                }
            }).run {
                dataClient.gson.fromJson(
                    this,
                    object : TypeToken<LeaderBoardResource>() {}.type
                )
            }
            return Result.Success(leaderBoardResource)
        } else {
            // The body can be read only once, so it is captured here for both logging and error
            // parsing.
            val rawResponse = response.body?.string()
            // Lazy, so the body is parsed only when the reason phrase is empty; a body that is not
            // a JSON object throws, and the catch below keeps the original message.
            val errorJson by lazy { JsonParser.parseString(rawResponse).asJsonObject }
            var errorMessage = response.message
            if (LogLevel.Error >= minimumLogLevel) {
                if (rawResponse != null) {
                    LogLevel.Error.logger(
                        CoroutineScope::class.java.canonicalName ?: "com.melmetix",
                        rawResponse
                    )
                }
                handler?.invoke(rawResponse.toString())
            }
            try {
                // The HTTP reason phrase wins; for example code 404, an empty phrase and body
                // {"detail":"Not found"} give "response code : 404 - Not found".
                if (errorMessage.isEmpty()) {
                    // With fullErrorJson set, the whole JSON object text becomes the message
                    // instead of just its detail field.
                    errorMessage = if (fullErrorJson)
                        errorJson.toString()
                    else
                        errorJson["detail"]?.asString ?: ""
                }
            } catch (ex: RuntimeException) {
                // ignore
            }
            return Result.Error(IOException("response code : ${response.code} - $errorMessage"))
        }
    }
}
