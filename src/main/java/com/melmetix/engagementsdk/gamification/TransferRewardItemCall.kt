/*
 * Sends one HTTP request that transfers a reward item and turns the response into a Result. A 2xx
 * body is parsed with the client's Gson, while any other status becomes an IOException carrying
 * the code and a message. Debug and error logs go to the logger and also to handler when one is
 * set.
 */
package com.melmetix.engagementsdk.gamification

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

internal class TransferRewardItemCall(
    private val url: HttpUrl,
    private val requestType: RequestType,
    private val requestBody: RequestBody,
    private val accessToken: String?,
    private val client: EngagementDataClientImpl,
    private val fullErrorJson: Boolean
) {

    /**
     * Runs on Dispatchers.IO because execute() blocks until the response arrives; exceptions it
     * throws are not caught here and reach the caller.
     */
    suspend operator fun invoke(): Result<TransferRewardItem> = withContext(Dispatchers.IO) {
        if (LogLevel.Debug >= minimumLogLevel) {
            val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
            // Only whether a token exists is logged, never its value.
            val message = "url : $url ,has AccessToken:${accessToken != null}"
            LogLevel.Debug.logger(tag, message)
            // the external log handler receives the same message
            handler?.invoke(message)
        }
        // The enum constant's name is the HTTP verb, so RequestType.POST sends "POST".
        val request = Request.Builder()
                .url(url)
                .method(requestType.name, requestBody)
                .addUserAgent()
                .addAuthorizationBearer(accessToken).build()

        val response = client.client.newCall(request).execute()
        if (response.isSuccessful) {
            // A missing or empty body is replaced by "{}", so Gson is given an empty JSON object
            // rather than an empty string.
            val value = client.gson.fromJson<TransferRewardItem>(
                response.body?.string().let { if (it.isNullOrEmpty()) "{}" else it },
                object :
                    TypeToken<TransferRewardItem>() {}.type
            )
            Result.Success(value)
        } else {
            // The body is read once here and reused for both logging and the lazy parse.
            val responseString = response.body?.string()
            // The error body is expected to be a JSON object; it is parsed only inside the try
            // below, so a body that is not one leaves the message as it is.
            val json by lazy { JsonParser.parseString(responseString).asJsonObject }
            // The status line's reason phrase wins; the body is consulted only when this is null
            // or empty.
            var errorMessage = response.message
            if (LogLevel.Error >= minimumLogLevel) {
                val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                if (responseString != null) {
                    LogLevel.Error.logger(tag, responseString)
                }
                // With no body, toString() on null passes the text "null" to the handler.
                handler?.invoke(responseString.toString())
            }
            // A body that is not a JSON object, or a "detail" that is not a string, throws a
            // RuntimeException that is swallowed, so the reason phrase stays as the message.
            try {
                if (errorMessage.isNullOrEmpty()) {
                    if (fullErrorJson) {
                        errorMessage = json.toString()
                    } else {
                        json.get("detail")?.asString?.let {
                            errorMessage = it
                        }
                    }
                }
            } catch (e: RuntimeException) {
            }
            // Example: status 404, empty reason phrase and body {"detail":"Not found"} with
            // fullErrorJson false gives "response code : 404 - Not found".
            Result.Error(
                IOException("response code : ${response.code} - $errorMessage")
            )
        }
    }
}
