/*
 * Fetches one leaderboard resource over HTTP and wraps the outcome in a Result, running on the IO
 * dispatcher because the OkHttp call blocks. It builds the request from url, requestType and an
 * optional bearer token, then executes it. On success it parses the body with the client's Gson;
 * on failure it turns the status and error body into an IOException inside Result.Error.
 * Exceptions thrown by execute are not caught and reach the caller.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

internal suspend fun getLeaderBoardEntryForProfileRemoteCall(
    url: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody?,
    accessToken: String?,
    dataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<LeaderBoardResource> = withContext(Dispatchers.IO) {
    // Only the presence of a token is logged, not its value, and the handler gets the same text.
    if (LogLevel.Debug >= minimumLogLevel) {
        val debugMessage = "url : $url ,has AccessToken:${accessToken != null}"
        LogLevel.Debug.logger.invoke(
            CoroutineScope::class.java.canonicalName ?: "com.melmetix",
            debugMessage
        )
        handler?.invoke(debugMessage)
    }
    // requestType.name becomes the HTTP verb, so OkHttp rejects a body that does not fit it, such
    // as a GET with a non-null requestBody.
    val response: Response = dataClient.client.newCall(
        Request.Builder()
            .url(url)
            .method(requestType.name, requestBody)
            .addUserAgent()
            .addAuthorizationBearer(accessToken).build()
    ).execute()
    if (response.isSuccessful) {
        // A null or empty body becomes "{}", so Gson returns an object with default fields rather
        // than null.
        val respString = response.body?.string().let { if (it.isNullOrEmpty()) "{}" else it }
        Result.Success(
            dataClient.gson.fromJson<LeaderBoardResource>(
                respString,
                object : TypeToken<LeaderBoardResource>() {}.type
            )
        )
    } else {
        val respString = response.body?.string()
        // The property is lazy, so the body is parsed only when the status message is empty.
        val respJsonObject by lazy { JsonParser.parseString(respString).asJsonObject }
        var message: String = response.message
        if (LogLevel.Error >= minimumLogLevel) {
            if (respString != null) {
                LogLevel.Error.logger.invoke(
                    CoroutineScope::class.java.canonicalName ?: "com.melmetix",
                    respString
                )
            }
            // When there is no body, the handler receives the text "null".
            handler?.invoke(respString.toString())
        }
        // Without a status message, the error body describes the failure
        try {
            // Example: a 404 with an empty message and body {"detail":"Not found"} gives "response
            // code : 404 - Not found"; with fullErrorJson the whole object is used instead. A body
            // that is not a JSON object throws, and the catch leaves the message empty.
            if (message.isEmpty()) message = if (fullErrorJson)
                respJsonObject.toString() else respJsonObject.get("detail")?.asString ?: ""
        } catch (e: RuntimeException) {
        }
        Result.Error(
            IOException(
                "response code : ${response.code} - $message"
            )
        )
    }
}
