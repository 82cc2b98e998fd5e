/*
 * Performs one synchronous HTTP call for a page of reward transactions and maps the response to a
 * Result. execute builds an OkHttp request with a user agent and a bearer token and runs it on
 * dataClient.client. A 2xx body is parsed with dataClient.gson, and any other status becomes
 * Result.Error wrapping an IOException. The private log helpers filter messages by minimumLogLevel
 * and also forward them to the global handler.
 */
package com.melmetix.engagementsdk.gamification

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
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

class RewardTransactionsRequest(
    private val url: HttpUrl,
    private val requestType: RequestType,
    private val requestBody: RequestBody?,
    private val accessToken: String?,
    private val dataClient: EngagementDataClientImpl,
    private val fullErrorJson: Boolean
) {
    fun execute(): Result<LLPaginatedResult<RewardTransaction>> {
        logDebug { "url : $url" + " ,has AccessToken:${accessToken != null}" }
        val request = Request.Builder().url(url)
            .method(requestType.name, requestBody)
            .addUserAgent()
            .addAuthorizationBearer(accessToken)
            .build()
        // Blocks the current thread; connection failures throw out of execute instead of producing
        // Result.Error.
        val response = dataClient.client.newCall(request).execute()
        return if (response.isSuccessful) {
            // An absent or empty body becomes "{}" so Gson builds an object rather than returning
            // null for empty input.
            val responseString = response.body?.string().let { responseString ->
                if (responseString.isNullOrEmpty()) "{}" else responseString
            }
            // The anonymous TypeToken keeps the generic argument so list items deserialize as
            // RewardTransaction.
            val data: LLPaginatedResult<RewardTransaction> = dataClient.gson.fromJson(
                responseString,
                object : TypeToken<LLPaginatedResult<RewardTransaction>>() {}.type
            )
            Result.Success(data)
        } else {
            val errorString = response.body?.string()
            // Lazy, so the body is parsed only when the status message is empty; a body that is
            // not a JSON object throws inside the try below and the message stays as it was.
            val errorJson by lazy { JsonParser.parseString(errorString).asJsonObject }

            var errorMessage = response.message
            logError { errorString }
            try {
                // Without an HTTP status message the error is taken from the response body
                if (errorMessage.isEmpty()) {
                    if (fullErrorJson) errorMessage = errorJson.toString()
                    else {
                        // Example: status 404 with an empty message and body {"detail":"Not
                        // found"} yields "response code : 404 - Not found"; with no detail key the
                        // text after the dash is empty.
                        errorMessage =
                            errorJson.get("detail")?.asString ?: ""
                    }
                }
            } catch (ex: RuntimeException) {
            }
            // Every HTTP failure is reported as an IOException carrying the status code.
            Result.Error(IOException("response code : ${response.code} - $errorMessage"))
        }
    }

    private inline fun logDebug(message: () -> Any?) = log(LogLevel.Debug, message)

    private inline fun logError(message: () -> Any?) = log(LogLevel.Error, message)

    // Passes the message to the level's logger and to the optional global handler
    private inline fun log(level: LogLevel, message: () -> Any?) {
        if (level >= minimumLogLevel) {
            // The tag is CoroutineScope's canonical class name, not this class's.
            val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
            val value = message()
            when (value) {
                is Throwable -> level.exceptionLogger.invoke(tag, value.message ?: "", value)
                is Unit -> {}
                null -> {}
                else -> level.logger.invoke(tag, value.toString())
            }
            // The handler gets every message that passes the level check, with null and Unit
            // passed as their string forms.
            handler?.invoke(value.toString())
        }
    }
}
