/*
 * Performs one HTTP call for the chat API and turns the reply into a Result holding a
 * MelmeTixChatMessage. On the IO dispatcher it may log the target, then builds an OkHttp request
 * from the given verb, body, user agent and bearer token, and runs it blocking. A successful reply
 * body is parsed with the client's Gson. Any other status becomes a Result.Error wrapping an
 * IOException whose text joins the status code with a message taken from the reply. Exceptions
 * thrown by execute are not caught here and reach the caller.
 */
package com.melmetix.engagementsdk.chat.data.repository

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody

internal suspend fun postApiRemoteCall(
    url: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody,
    accessToken: String?,
    dataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<MelmeTixChatMessage> {
    // execute() blocks, so the whole exchange runs on the IO dispatcher and the suspending caller
    // may be on any thread.
    return withContext(Dispatchers.IO) {
        if (LogLevel.Debug >= minimumLogLevel) {
            // Only whether a token exists is logged, never its value.
            val debugMessage = "url : $url ,has AccessToken:${accessToken != null}"
            val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
            LogLevel.Debug.logger.invoke(tag, debugMessage)
            handler?.invoke(debugMessage)
        }
        val requestBuilder =
            url.let { Request.Builder().url(it).method(requestType.name, requestBody) }
        val request = requestBuilder.addUserAgent().addAuthorizationBearer(accessToken).build()
        val response = dataClient.client.newCall(request).execute()
        if (response.isSuccessful) {
            // Success
            val responseString = response.body?.string()
            val cleansedResponseString = when {
                // An absent or empty body becomes "{}" so Gson builds an object with default
                // fields instead of returning null.
                responseString.isNullOrEmpty() -> "{}"
                else -> responseString
            }
            val parsedMessage = dataClient.gson.fromJson<MelmeTixChatMessage>(
                cleansedResponseString,
                object :
                    TypeToken<MelmeTixChatMessage>() {}.type
            )
            Result.Success<MelmeTixChatMessage>(parsedMessage)
        } else {
            // Error
            val responseString = response.body?.string()
            // Lazy, so the body is parsed only when the status line has no reason text; a body
            // that is not a JSON object throws on first access.
            val errorJson by lazy { JsonParser.parseString(responseString).asJsonObject }
            var responseStatusMessage = response.message
            if (LogLevel.Error >= minimumLogLevel) {
                val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                if (responseString != null) {
                    LogLevel.Error.logger.invoke(tag, responseString)
                }
                handler?.invoke(responseString.toString())
            }
            // Parse or cast failures are swallowed and leave the message empty. Example: status
            // 400 with an empty reason and body {"detail":"Bad token"} yields "Bad token", or the
            // whole JSON text when fullErrorJson is true.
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
                // Nothing to do
            }

            // Example text: "response code : 404 - Not Found" when the server supplies a reason
            // phrase.
            Result.Error(IOException("response code : ${response.code} - $responseStatusMessage"))
        }
    }
}
