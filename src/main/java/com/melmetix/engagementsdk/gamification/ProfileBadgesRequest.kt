/*
 * Sends one synchronous OkHttp request and maps the response to a Result. A successful body is
 * parsed by Gson into MelmeTixUser using the type token. A failed response becomes an IOException
 * that holds the status code and a message. Debug and error logging run only when minimumLogLevel
 * allows them, and each logged text is also passed to handler when one is set.
 */
package com.melmetix.engagementsdk.gamification

import com.google.gson.JsonParser
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

internal class ProfileBadgesRequest(
    private val url: HttpUrl,
    private val requestType: RequestType,
    private val requestBody: RequestBody?,
    private val accessToken: String?,
    private val dataClient: EngagementDataClientImpl,
    private val fullErrorJson: Boolean
) {
    operator fun invoke(): Result<MelmeTixUser> {
        if (LogLevel.Debug >= minimumLogLevel) {
            // Falls back to "com.melmetix" when canonicalName is null.
            val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
            val message = "url : $url ,has AccessToken:${accessToken != null}"
            LogLevel.Debug.logger(tag, message)
            handler?.invoke(message)
        }

        // OkHttp rejects a body on GET and requires one on POST-like methods, so requestType and
        // requestBody must agree.
        val apiRequest = Request.Builder()
            .url(url)
            .method(requestType.name, requestBody)
            .addUserAgent()
            .addAuthorizationBearer(accessToken)
            .build()
        // execute() blocks the thread, and network IOExceptions propagate to the caller.
        val apiResponse = dataClient.client.newCall(apiRequest).execute()
        return if (apiResponse.isSuccessful) {
            Result.Success(
                dataClient.gson.fromJson(
                    apiResponse.body?.string().run {
                        // A null or empty body is parsed as "{}", so Gson returns a MelmeTixUser
                        // with default fields instead of null.
                        if (isNullOrEmpty()) {
                            "{}"
                        } else this
                    },
                    MelmeTixUserTypeToken().type
                )
            )
        } else {
            // A response body can be read only once, so it is kept here for both logging and
            // parsing.
            val responseBodyString = apiResponse.body?.string()
            // The body is parsed lazily, only when the status message is empty. A non-JSON,
            // non-object or null body throws a RuntimeException inside the try below.
            val errorJson by lazy { JsonParser.parseString(responseBodyString).asJsonObject }
            // Over HTTP/2 OkHttp sets this reason phrase to empty, which leads to the body-based
            // fallback.
            var errorMessage = apiResponse.message
            if (LogLevel.Error >= minimumLogLevel) {
                val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                if (responseBodyString != null) {
                    LogLevel.Error.logger(tag, responseBodyString)
                }
                // A missing body reaches handler as the string "null".
                handler?.invoke(responseBodyString.toString())
            }
            try {
                // With fullErrorJson false and body {"detail":"Not found"}, the message becomes
                // "Not found". A missing detail field gives "".
                if (errorMessage.isEmpty()) {
                    errorMessage = if (fullErrorJson) {
                        errorJson.toString()
                    } else errorJson.get("detail")?.asString ?: ""
                }
            } catch (e: RuntimeException) {
            }
            // For example, "response code : 404 - Not found".
            Result.Error(IOException("response code : ${apiResponse.code} - $errorMessage"))
        }
    }
}
