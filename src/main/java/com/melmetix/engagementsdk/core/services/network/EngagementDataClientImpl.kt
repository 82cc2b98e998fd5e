package com.melmetix.engagementsdk.core.services.network

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.RequestBody

/**
 * The HTTP client and JSON parser every remote call of the SDK uses. The API's JSON names are
 * snake case, so a field such as chatRoomDetailUrlTemplate reads "chat_room_detail_url_template".
 */
open class EngagementDataClientImpl {
    val client: OkHttpClient = sharedClient
    val gson: Gson = com.melmetix.engagementsdk.core.utils.gson

    private companion object {
        val sharedClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}

/**
 * Sends a request and parses a 2xx body (an empty one as "{}") as T. Any other status gives an
 * error "response code : CODE - MESSAGE", the message being the status text or else the body's
 * "detail" (the whole body when fullErrorJson is set; empty when the body is not a JSON object); a
 * failure to send or to parse a 2xx body gives an error too.
 */
internal suspend inline fun <reified T> EngagementDataClientImpl.remoteRequest(
    url: String,
    requestType: RequestType = RequestType.GET,
    requestBody: RequestBody? = null,
    accessToken: String? = null,
    fullErrorJson: Boolean = false
): Result<T> = safeRemoteApiCall({
    withContext(Dispatchers.IO) {
        if (LogLevel.Debug >= minimumLogLevel) {
            val message = "url : $url ,has AccessToken:${accessToken != null}"
            LogLevel.Debug.logger("com.melmetix", message)
            handler?.invoke(message)
        }
        val request = okhttp3.Request.Builder().url(url)
            .method(requestType.name, requestBody)
            .addUserAgent()
            .addAuthorizationBearer(accessToken)
            .build()
        client.newCall(request).execute().use { response ->
            val body = response.body?.string()
            if (response.isSuccessful) {
                Result.Success(
                    gson.fromJson<T>(
                        if (body.isNullOrEmpty()) "{}" else body,
                        object : TypeToken<T>() {}.type
                    )
                )
            } else {
                if (LogLevel.Error >= minimumLogLevel) {
                    LogLevel.Error.logger("com.melmetix", body.toString())
                    handler?.invoke(body.toString())
                }
                val message = response.message.ifEmpty {
                    try {
                        val json = JsonParser.parseString(body).asJsonObject
                        if (fullErrorJson) json.toString() else json.get("detail")?.asString ?: ""
                    } catch (e: RuntimeException) {
                        ""
                    }
                }
                Result.Error(IOException("response code : ${response.code} - $message"))
            }
        }
    }
})
