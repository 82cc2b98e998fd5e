/*
 * Sends a chat-room update over HTTP on the IO dispatcher and turns the reply into a Result. The
 * private log helper checks minimumLogLevel, writes to the level's logger and passes the text to
 * the optional handler. A successful body is parsed with the client's Gson into a ChatRoom. A
 * failure becomes Result.Error holding an IOException built from the status code and a message.
 */
package com.melmetix.engagementsdk.chat.data.repository

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.chat.data.remote.ChatRoom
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

// Logs under the coroutine scope's tag and forwards the text to the SDK log handler
private inline fun log(level: LogLevel, message: () -> Any?) {
    // The message lambda runs only when the level passes the threshold, so its text is not built
    // otherwise.
    if (level >= minimumLogLevel) {
        val text = message()
        val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
        if (text is Throwable) {
            level.exceptionLogger(tag, text.message ?: "", text)
        } else if (text !is Unit && text != null) {
            level.logger(tag, text.toString())
        }
        // The handler runs even for null or Unit, receiving their toString text.
        handler?.invoke(text.toString())
    }
}

internal suspend fun updateChatRoomRemoteCall(
    url: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody,
    accessToken: String?,
    dataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<ChatRoom> =
    withContext(Dispatchers.IO) {
        log(LogLevel.Debug) { "url : $url ,has AccessToken:${accessToken != null}" }
        val request = Request.Builder().url(url)
            .method(requestType.name, requestBody)
            .addUserAgent()
            .addAuthorizationBearer(accessToken)
            .build()

        // execute blocks the thread, hence the IO dispatcher; an IOException it throws reaches the
        // caller instead of becoming Result.Error.
        val response: Response = dataClient.client.newCall(request).execute()
        if (response.isSuccessful) {
            // An empty or missing body is parsed as "{}", giving a default ChatRoom rather than
            // null.
            val chatRoom: ChatRoom = dataClient.gson.fromJson(
                response.body?.string().run { if (this.isNullOrEmpty()) "{}" else this },
                object : TypeToken<ChatRoom>() {}.type
            )
            Result.Success(chatRoom)
        } else {
            val errorString = response.body?.string()
            // Lazy, so the body is parsed only when the status message is empty.
            val errorJson: JsonObject by lazy { JsonParser.parseString(errorString).asJsonObject }
            var errorMessage = response.message
            log(LogLevel.Error) { errorString }
            try {

                // If the status message is empty, it is replaced by the whole error JSON when
                // fullErrorJson is set, or else by its "detail" field or "". A RuntimeException
                // from parsing leaves the message empty. A 404 with body {"detail":"x"} gives
                // "response code : 404 - x".
                if (errorMessage.isNullOrEmpty()) {
                    errorMessage =
                        if (fullErrorJson) errorJson.toString()
                        else errorJson.get("detail")?.asString ?: ""
                }
            } catch (e: RuntimeException) {
            }

            Result.Error(IOException("response code : ${response.code} - $errorMessage"))
        }
    }
