/*
 * Performs one authenticated HTTP call off the main thread and turns the response into a Result of
 * pin-message info. The caller supplies the method, body and optional bearer token; the request
 * runs synchronously on the data client's OkHttp client, and a successful body is parsed with that
 * client's Gson. A failed status becomes an IOException that carries the code and a message taken
 * from the status text or the error body. Debug and error logging, to both the logger and the
 * handler, happen only when the minimum log level allows it.
 */
package com.melmetix.engagementsdk.chat

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.chat.data.remote.PubnubPinMessageInfo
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

suspend fun pinMessageRemoteCall(
    url: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody,
    accessToken: String?,
    dataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<PubnubPinMessageInfo> {
    // The IO dispatcher is needed because execute() below blocks the calling thread until the
    // response arrives.
    return withContext(Dispatchers.IO) {
        if (LogLevel.Debug >= minimumLogLevel) {
            // Only whether a token is present is logged, never its value.
            val message = "url : $url ,has AccessToken:${accessToken != null}"
            LogLevel.Debug.logger(CoroutineScope::class.java.canonicalName ?: "com.melmetix", message)
            handler?.invoke(message)
        }
        val request =
            Request.Builder().url(url)
                .method(requestType.name, requestBody)
                .addUserAgent()
                .addAuthorizationBearer(accessToken)
                .build()
        // There is no try/catch here, so a thrown network exception leaves this function instead
        // of becoming Result.Error.
        val response = dataClient.client.newCall(request).execute()
        if (response.isSuccessful) {
            val str = response.body?.string().let {
                // A null or empty body becomes "{}", so Gson builds an object with default fields
                // rather than returning null.
                it.takeIf { !it.isNullOrEmpty() } ?: "{}"
            }
            Result.Success(
                dataClient.gson.fromJson<PubnubPinMessageInfo>(
                    str,
                    object : TypeToken<PubnubPinMessageInfo>() {}.type
                )
            )
        } else {
            // The body can be read only once, so the lazy json below reuses this string and is
            // parsed only when the status message is empty.
            val reason = response.body?.string()
            val json by lazy { JsonParser.parseString(reason).asJsonObject }
            if (LogLevel.Error >= minimumLogLevel) {
                val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                if (reason != null) {
                    LogLevel.Error.logger(tag, reason)
                }
                // With no error body this passes the string "null".
                handler?.invoke(reason.toString())
            }
            // A non-empty HTTP status message wins; otherwise the error body is used, either as
            // the whole JSON when fullErrorJson is set or as its "detail" field, falling back to
            // "" also when the body is not a JSON object.
            val msgToUser = response.message.let {
                // For example, an empty status message, code 403, body {"detail":"Not allowed"}
                // and fullErrorJson false give "response code : 403 - Not allowed".
                if (it.isNotEmpty()) it else try {
                    if (fullErrorJson) {
                        json.toString()
                    } else {
                        json["detail"]?.asString
                            ?: ""
                    }
                } catch (e: RuntimeException) {
                    ""
                }
            }
            Result.Error(exception = IOException("response code : ${response.code} - $msgToUser"))
        }
    }
}
