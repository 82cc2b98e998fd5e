/*
 * Sends an unpin-message HTTP request on the IO dispatcher and turns the response into a Result. A
 * successful body is parsed by Gson into MelmeTixEmptyResponse through UnPinMessageTypeToken. A
 * failure becomes an IOException that carries the status code and a message taken from the reason
 * phrase or the error body. Logging follows the shared minimum log level and the optional handler.
 */
package com.melmetix.engagementsdk.chat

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

internal suspend fun unPinMessageRemoteCall(
    url: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody?,
    accessToken: String?,
    dataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
) = withContext(Dispatchers.IO) {
    // Only whether a token exists is logged, never the token itself.
    if (LogLevel.Debug >= minimumLogLevel) {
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

    // execute() blocks until the response arrives. A network failure throws an IOException out of
    // this function instead of returning Result.Error.
    val response = dataClient.client.newCall(request).execute()
    if (response.isSuccessful) {
        val responseString = response.body?.string()
        // A missing or empty body is replaced by an empty JSON object, so Gson still builds a
        // response instead of returning null.
        val jsonString =
            if (responseString.isNullOrEmpty()) {
                "{}"
            } else {
                responseString
            }
        val result: MelmeTixEmptyResponse = dataClient.gson.fromJson(
            jsonString,
            UnPinMessageTypeToken().type
        )
        Result.Success(result)
    } else {
        val errorBodyString = response.body?.string()
        // Lazy, so the error body is parsed only when the reason phrase is empty and a message
        // must be built from it.
        val errorJson by lazy { JsonParser.parseString(errorBodyString).asJsonObject }
        var msg = response.message
        if (LogLevel.Error >= minimumLogLevel) {
            val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
            if (errorBodyString != null) {
                LogLevel.Error.logger.invoke(tag, errorBodyString)
            }
            handler?.invoke(errorBodyString.toString())
        }
        // A null, non-JSON or non-object body, or a non-string detail, throws here and leaves msg
        // empty.
        try {
            // When fullErrorJson is set, the whole error object becomes the message; otherwise
            // only its detail field is used, or an empty string when detail is absent.
            if (msg.isEmpty()) msg = if (fullErrorJson)
                errorJson.toString()
            else
                errorJson["detail"]?.asString
                    ?: ""
        } catch (e: RuntimeException) {
        }
        // For example, a 404 with an empty reason phrase, detail "Not found" and fullErrorJson
        // false gives "response code : 404 - Not found".
        Result.Error(IOException("response code : ${response.code} - $msg"))
    }
}
