/*
 * Sends a chat message over HTTP and returns the server's reply as a Result of PubnubChatMessage.
 * Work moves to the IO dispatcher, where the request is built from the given verb, body, user
 * agent and optional bearer token, then executed synchronously. On success the body goes through
 * the client's Gson. On failure a Result.Error carries an IOException with the status code and a
 * message drawn from the status line or the JSON error body. Exceptions thrown by execute itself
 * propagate to the caller.
 */
package com.melmetix.engagementsdk.chat.data.repository

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.chat.data.remote.PubnubChatMessage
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

internal suspend fun sendMessageRemoteCall(
    url: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody,
    accessToken: String?,
    dataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<PubnubChatMessage> {
    return withContext(Dispatchers.IO) {
        if (LogLevel.Debug >= minimumLogLevel) {
            // The log records the URL and a yes or no for the token, not the token itself.
            val debugMessage = "url : $url ,has AccessToken:${accessToken != null}"
            val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
            LogLevel.Debug.logger.invoke(tag, debugMessage)
            handler?.invoke(debugMessage)
        }
        val requestBuilder =
            url.let { Request.Builder().url(it).method(requestType.name, requestBody) }
        val request = requestBuilder.addUserAgent()
            .addAuthorizationBearer(accessToken)
            .build()
        // A blocking call; running it inside withContext(Dispatchers.IO) keeps it off the caller's
        // thread.
        val response = dataClient.client.newCall(request).execute()
        if (response.isSuccessful) {
            val responseString = response.body?.string()
            val cleansedResponseString = when {
                // Null or empty replies are turned into "{}", so parsing yields an object with
                // default fields rather than null.
                responseString.isNullOrEmpty() -> "{}"
                else -> responseString
            }
            val parsedMessage = dataClient.gson.fromJson<PubnubChatMessage>(
                cleansedResponseString,
                object :
                    TypeToken<PubnubChatMessage>() {}.type
            )
            Result.Success<PubnubChatMessage>(
                parsedMessage
            )
        } else {
            // Stored once because the OkHttp body stream cannot be read a second time for logging
            // and parsing.
            val responseString = response.body?.string()
            // Parsed only if needed; a null or non-object body throws when first read, which the
            // try below absorbs.
            val errorJson by lazy { JsonParser.parseString(responseString).asJsonObject }
            var responseStatusMessage = response.message
            if (LogLevel.Error >= minimumLogLevel) {
                val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                if (responseString != null) {
                    LogLevel.Error.logger.invoke(tag, responseString)
                }
                handler?.invoke(responseString.toString())
            }
            // With an empty reason phrase and body {"detail":"Room closed"}, the message becomes
            // "Room closed", or the full JSON if fullErrorJson is set; a missing detail gives an
            // empty message.
            try {
                if (responseStatusMessage.isEmpty()) {
                    responseStatusMessage =
                        if (fullErrorJson) {
                            errorJson.toString()
                        } else {
                            errorJson.get("detail")?.asString ?: ""
                        }
                }
            } catch (_: RuntimeException) {
            }
            // The code is always included, so even an empty message gives "response code : 500 -
            // ".
            Result.Error(IOException("response code : ${response.code} - $responseStatusMessage"))
        }
    }
}
