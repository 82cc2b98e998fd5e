/*
 * Implements the chat network calls: fetching a chat room, reporting a message and uploading an
 * image. Fetching fills a room id into a URL template and hands it to remoteRequest. Reporting and
 * uploading each build a POST body, then run inside safeRemoteApiCall on the IO dispatcher, where
 * they log the URL, execute the call with client and parse the JSON reply with gson. An
 * unsuccessful HTTP status becomes a Result.Error holding an IOException with the code and a
 * message. The report result is only logged, while the upload returns the image URL or throws.
 */
package com.melmetix.engagementsdk.chat.services.network

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.chat.ChatMessage
import com.melmetix.engagementsdk.chat.data.remote.ChatRoom
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.services.network.remoteRequest
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class ChatDataClientImpl : ChatDataClient, EngagementDataClientImpl() {

    /** The configuration's chat room URL template, with {chat_room_id}; set by the session. */
    var chatRoomDetailUrlTemplate: String = ""

    /**
     * Every placeholder occurrence is replaced, so a template ".../rooms/{chat_room_id}" with id
     * "42" gives ".../rooms/42". A template without the placeholder is used unchanged.
     */
    override suspend fun getChatRoom(chatRoomId: String, accessToken: String?): Result<ChatRoom> =
        remoteRequest(chatRoomDetailUrlTemplate.replace("{chat_room_id}", chatRoomId), accessToken = accessToken)

    override suspend fun reportMessage(
        remoteUrl: String,
        message: ChatMessage,
        accessToken: String?
    ) {
        // The message is serialized and the body built before the dispatcher switch, so a
        // serialization failure happens outside safeRemoteApiCall.
        val requestBody = message.toReportMessageJson()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // OkHttp's toHttpUrl throws IllegalArgumentException for a malformed URL, and this runs
        // before safeRemoteApiCall, so the exception reaches the caller.
        val url = remoteUrl.toHttpUrl()
        val result: Result<MelmeTixUser> = safeRemoteApiCall({
            // execute() below blocks the thread, which is why the work runs on Dispatchers.IO.
            withContext<Result<MelmeTixUser>>(Dispatchers.IO) {
                if (LogLevel.Debug >= minimumLogLevel) {
                    val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                    // Only whether a token exists is logged, never the token itself.
                    val logMessage = "url : $url ,has AccessToken:${accessToken != null}"
                    LogLevel.Debug.logger(tag, logMessage)
                    handler?.invoke(logMessage)
                }
                val request = Request.Builder()
                    .url(url)
                    .method(RequestType.POST.name, requestBody)
                    .addUserAgent()
                    .addAuthorizationBearer(accessToken)
                    .build()
                // The call is synchronous; any IOException thrown here leaves the block and is
                // handled by safeRemoteApiCall.
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseString = response.body?.string()
                    // An empty or missing body is replaced by "{}" because Gson returns null for
                    // empty input but an object with default fields for "{}".
                    val json = if (responseString.isNullOrEmpty()) "{}" else responseString
                    Result.Success(
                        gson.fromJson<MelmeTixUser>(json, object : TypeToken<MelmeTixUser>() {}.type)
                    )
                } else {
                    val responseString = response.body?.string()
                    // The body is parsed lazily, only when the status message is empty;
                    // JsonSyntaxException for non-JSON text or IllegalStateException for a
                    // non-object body are RuntimeExceptions swallowed by the catch below.
                    val errorJson by lazy { JsonParser.parseString(responseString).asJsonObject }
                    // OkHttp leaves the message empty when the server sends no reason phrase, as
                    // with HTTP/2, which triggers the detail fallback.
                    var errorMessage = response.message
                    if (LogLevel.Error >= minimumLogLevel) {
                        val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                        if (responseString != null) {
                            LogLevel.Error.logger(tag, responseString)
                        }
                        // With no body, toString() passes the text "null" to the handler.
                        handler?.invoke(responseString.toString())
                    }
                    try {
                        // Without a status message, fall back to the "detail" field of the error body
                        if (errorMessage.isEmpty()) {
                            // For a 400 with an empty status message and body {"detail":"Bad
                            // input"}, the error becomes "response code : 400 - Bad input"; a
                            // missing detail key leaves an empty message.
                            errorMessage = errorJson.get("detail")?.asString ?: ""
                        }
                    } catch (e: RuntimeException) {
                    }
                    Result.Error(IOException("response code : ${response.code} - $errorMessage"))
                }
            }
        })
        // reportMessage returns Unit, so callers learn nothing of the outcome; success and failure
        // are only logged here.
        if (result is Result.Success) {
            if (LogLevel.Debug >= minimumLogLevel) {
                val tag = ChatDataClientImpl::class.java.canonicalName ?: "com.melmetix"
                // The report response is parsed as a MelmeTixUser, and its id is logged.
                val logMessage = "Report Success:${result.data.id}"
                LogLevel.Debug.logger(tag, logMessage)
                handler?.invoke(logMessage)
            }
        } else if (result is Result.Error) {
            if (LogLevel.Error >= minimumLogLevel) {
                val tag = ChatDataClientImpl::class.java.canonicalName ?: "com.melmetix"
                // The message carries the "response code : N - text" form built above for HTTP
                // failures.
                val errorMessage = result.exception.message
                if (errorMessage != null) {
                    LogLevel.Error.logger(tag, errorMessage)
                }
                handler?.invoke(result.exception.message.toString())
            }
        }
    }

    override suspend fun uploadImage(
        remoteUrl: String,
        accessToken: String?,
        image: ByteArray
    ): String {
        // A single form part named "image" with file name image.png and type image/png is sent,
        // whatever format the bytes actually have.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "image",
                "image.png",
                image.toRequestBody("image/png".toMediaTypeOrNull())
            )
            .build()
        val url = remoteUrl.toHttpUrl()
        val result: Result<ImageResource> = safeRemoteApiCall({
            withContext<Result<ImageResource>>(Dispatchers.IO) {
                if (LogLevel.Debug >= minimumLogLevel) {
                    val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                    val logMessage = "url : $url ,has AccessToken:${accessToken != null}"
                    LogLevel.Debug.logger(tag, logMessage)
                    handler?.invoke(logMessage)
                }
                val request = Request.Builder()
                    .url(url)
                    .method(RequestType.POST.name, requestBody)
                    .addUserAgent()
                    .addAuthorizationBearer(accessToken)
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseString = response.body?.string()
                    // Same empty-body substitution as in reportMessage, so Gson yields an object
                    // rather than null.
                    val json = if (responseString.isNullOrEmpty()) "{}" else responseString
                    Result.Success(
                        gson.fromJson<ImageResource>(json, object : TypeToken<ImageResource>() {}.type)
                    )
                } else {
                    val responseString = response.body?.string()
                    // Error handling mirrors reportMessage: lazy parse, detail fallback only when
                    // the status message is empty, and parse failures ignored.
                    val errorJson by lazy { JsonParser.parseString(responseString).asJsonObject }
                    var errorMessage = response.message
                    if (LogLevel.Error >= minimumLogLevel) {
                        val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                        if (responseString != null) {
                            LogLevel.Error.logger(tag, responseString)
                        }
                        handler?.invoke(responseString.toString())
                    }
                    try {
                        // Without a status message, fall back to the "detail" field of the error body
                        if (errorMessage.isEmpty()) {
                            errorMessage = errorJson.get("detail")?.asString ?: ""
                        }
                    } catch (e: RuntimeException) {
                    }
                    Result.Error(IOException("response code : ${response.code} - $errorMessage"))
                }
            }
        })
        // Unlike reportMessage, failures surface to the caller: the stored exception, such as the
        // IOException with the status code, is rethrown.
        return when (result) {
            is Result.Success -> result.data.image_url
            is Result.Error -> throw result.exception
        }
    }

    /**
     * Gson fills these fields from the reply's id and image_url keys by name, so the property
     * names must match the server's JSON.
     */
    data class ImageResource(val id: String, val image_url: String)
}
