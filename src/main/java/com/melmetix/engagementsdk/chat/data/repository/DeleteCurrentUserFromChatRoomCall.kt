/*
 * Runs a request to remove the current user from a chat room and reports only success or failure.
 * The request is built from the caller's URL, verb, optional body and optional bearer token. It is
 * then executed synchronously off the caller's thread. A 2xx reply is parsed into
 * MelmeTixEmptyResponse through DeleteCurrentUserFromChatRoomTypeToken. A failed reply is logged,
 * and its explanation is chosen from the status message or the error JSON.
 */
package com.melmetix.engagementsdk.chat.data.repository

import com.google.gson.JsonParser
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import com.melmetix.engagementsdk.publicapis.MelmeTixEmptyResponse

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Sends the request and maps a 2xx reply to Success holding a MelmeTixEmptyResponse, and any other
 * status to Error.
 */
internal suspend fun ChatRepository.deleteCurrentUserFromChatRoomCall(
    engagementDataClient: EngagementDataClientImpl,
    url: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody?,
    accessToken: String?,
    fullErrorJson: Boolean
): Result<MelmeTixEmptyResponse> = withContext(Dispatchers.IO) {
    // Debug output goes both to the logger and to the optional handler; the token value itself is
    // never included.
    if (LogLevel.Debug >= minimumLogLevel) {
        val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
        val debugMessage = "url : $url ,has AccessToken:${accessToken != null}"
        LogLevel.Debug.logger(tag, debugMessage)
        handler?.invoke(debugMessage)
    }
    val request: Request = Request.Builder()
        .url(url)
        .method(requestType.name, requestBody)
        .addUserAgent()
        .addAuthorizationBearer(accessToken)
        .build()

    // The blocking execute() is acceptable here because this block already runs on Dispatchers.IO.
    engagementDataClient.client.newCall(request).execute().run {
        if (this.isSuccessful) {
            // A blank or absent body falls back to "{}", so an empty 2xx reply still parses.
            val body = body?.string()
            return@run Result.Success(
                engagementDataClient.gson.fromJson<MelmeTixEmptyResponse>(
                    body.takeIf { responseJson -> responseJson.isNullOrEmpty().not() } ?: "{}",
                    DeleteCurrentUserFromChatRoomTypeToken().type
                )
            )
        } else {
            // Captured once because the body stream cannot be reread after string() consumes it.
            val responseBody = body?.string()
            // Deferred so that a reply with a non-empty status message never has its body parsed
            // as JSON.
            val jsonObject by lazy { JsonParser.parseString(responseBody).asJsonObject }

            var message = ""
            if (LogLevel.Error >= minimumLogLevel) {
                val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                if (responseBody != null) {
                    LogLevel.Error.logger(tag, responseBody)
                }
                // When there is no body, toString() on the null string hands the handler the text
                // "null".
                handler?.invoke(responseBody.toString())
            }
            // A non-empty status message wins. Otherwise fullErrorJson picks the entire JSON
            // object over its "detail" string. Any RuntimeException, such as a non-object body,
            // keeps message as the empty status text.
            try {
                message = this.message
                // Without a status message, the error text comes from the response JSON
                message = if (message.isNotEmpty()) {
                    message
                } else {
                    if (fullErrorJson) {
                        jsonObject.toString()
                    } else
                        jsonObject.get("detail")?.asString ?: message
                }
            } catch (e: RuntimeException) {
            }
            // Example: code 403 with message "Forbidden" gives "response code : 403 - Forbidden".
            return@run Result.Error(IOException("response code : $code - $message"))
        }
    }
}
