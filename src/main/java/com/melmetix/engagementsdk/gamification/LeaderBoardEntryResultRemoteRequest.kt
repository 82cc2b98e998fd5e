/*
 * Performs one blocking HTTP call for a leaderboard entry and turns the response into a Result.
 * execute logs the URL, builds an OkHttp request with user-agent and bearer headers and runs it on
 * the shared client. On success it parses the body with the client's Gson. On failure it returns
 * an IOException whose text comes from the status message or from the JSON error body.
 */
package com.melmetix.engagementsdk.gamification

import com.google.gson.JsonParser
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntryResult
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

internal class LeaderBoardEntryResultRemoteRequest(
    private val url: HttpUrl,
    private val requestType: RequestType,
    private val requestBody: RequestBody?,
    private val accessToken: String?,
    private val engagementDataClient: EngagementDataClientImpl,
    private val fullErrorJson: Boolean
) {

    suspend fun execute(): Result<LeaderBoardEntryResult> {
        if (LogLevel.Debug >= minimumLogLevel) {
            // Only whether a token exists is logged, not the token itself.
            val debugMessage = "url : $url ,has AccessToken:${accessToken != null}"
            val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
            LogLevel.Debug.logger.invoke(tag, debugMessage)
            handler?.invoke(debugMessage)
        }
        val request = Request.Builder()
            .url(url)
            .method(requestType.name, requestBody)
            .addUserAgent()
            .addAuthorizationBearer(accessToken)
            .build()

        // Exceptions thrown by this synchronous call are not caught here and reach the caller
        // instead of becoming a Result.Error.
        val response = engagementDataClient.client.newCall(request).execute()
        if (response.isSuccessful) {
            val result = response.body?.string()
            // An absent or empty body becomes "{}", so Gson builds an object with default fields
            // rather than returning null.
            val resultData = if (result.isNullOrEmpty()) "{}" else result
            val data: LeaderBoardEntryResult =
                engagementDataClient.gson.fromJson(resultData, LeaderBoardEntryResultTypeToken().type)
            return Result.Success(data)
        } else {
            val result = response.body?.string()
            // The error body is parsed as JSON only when the status message is empty, because this
            // value is lazy.
            val jsonResult by lazy { JsonParser.parseString(result).asJsonObject }
            var message = response.message
            if (LogLevel.Error >= minimumLogLevel) {
                val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                if (result != null) {
                    LogLevel.Error.logger.invoke(tag, result)
                }
                handler?.invoke(result.toString())
            }
            // Without a status message, the error body supplies the description
            try {
                // For example, a 404 with an empty status message and the body {"detail":"Not
                // found"} gives "response code : 404 - Not found". With fullErrorJson set, it
                // gives the whole JSON object instead. A body that is not a JSON object, or one
                // without detail, throws here and leaves the message empty.
                message = if (message.isNotEmpty()) message else if (fullErrorJson) jsonResult.toString() else jsonResult.get(
                    "detail"
                ).asString ?: ""
            } catch (e: RuntimeException) {
            }
            return Result.Error(IOException("response code : ${response.code} - $message"))
        }
    }
}
