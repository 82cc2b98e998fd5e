/*
 * Fetches a chat user's room mute status with a blocking HTTP GET inside safeRemoteApiCall. A
 * successful body is decoded with the shared Gson into ChatUserMuteStatus and returned as
 * Result.Success. Any other status becomes Result.Error holding an IOException built from the
 * status code and a message. When the minimum log level allows, debug and error text also goes to
 * the logger and the optional handler.
 */
package com.melmetix.engagementsdk.chat.data.repository

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.core.data.respository.BaseRepository
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import com.melmetix.engagementsdk.publicapis.ChatUserMuteStatus
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

object ChatRoomRepository : BaseRepository() {
    suspend fun getUserRoomMuteStatus(url:String): Result<ChatUserMuteStatus> = safeRemoteApiCall {
        // The URL is parsed before the IO switch, so a malformed url throws
        // IllegalArgumentException from OkHttp here.
        val httpUrl = url.toHttpUrl()
        withContext(Dispatchers.IO) {
            if (LogLevel.Debug >= minimumLogLevel) {
                // The mute status is read without an access token.
                val message = "url : $httpUrl ,has AccessToken:false"
                val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                LogLevel.Debug.logger(tag, message)
                handler?.invoke(message)
            }
            val request = Request.Builder()
                .url(httpUrl)
                .method(RequestType.GET.name, null)
                .addUserAgent()
                .addAuthorizationBearer(null)
                .build()
            // execute() blocks the calling thread, which is why the call runs inside
            // withContext(Dispatchers.IO).
            val response = dataClient.client.newCall(request).execute()
            if (response.isSuccessful) {
                val responseString = response.body?.string()
                // an empty body is parsed as an empty object
                val data: ChatUserMuteStatus = dataClient.gson.fromJson(
                    if (responseString.isNullOrEmpty()) "{}" else responseString,
                    object : TypeToken<ChatUserMuteStatus>() {}.type
                )
                Result.Success(data)
            } else {
                val errorString = response.body?.string()
                // Parsing is lazy, so it happens only when the response message is empty; a null
                // or non-object body then throws a RuntimeException that the catch below swallows,
                // leaving the message empty.
                val errorJson by lazy { JsonParser.parseString(errorString).asJsonObject }
                var errorMessage = response.message
                if (LogLevel.Error >= minimumLogLevel) {
                    val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                    if (errorString != null) {
                        LogLevel.Error.logger(tag, errorString)
                    }
                    // A missing body reaches the handler as the text "null".
                    handler?.invoke(errorString.toString())
                }
                try {
                    // without a response message, the error text is taken from the body
                    if (errorMessage.isEmpty()) {
                        // Only the "detail" field is used; a missing field leaves the message
                        // empty.
                        errorMessage = errorJson.get("detail")?.asString ?: ""
                    }
                } catch (e: RuntimeException) {
                }
                // For example, a 404 with an empty message and the body {"detail":"Not found"}
                // yields "response code : 404 - Not found".
                Result.Error(IOException("response code : ${response.code} - $errorMessage"))
            }
        }
    }
}
