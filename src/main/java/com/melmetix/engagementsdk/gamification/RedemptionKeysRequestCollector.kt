/*
 * Fetches one page of redemption keys each time a user and SDK configuration pair is emitted. It
 * reads the URL from the holder it shares with its caller, adds the status filter, and writes the
 * result back. It then sends an authenticated GET on the IO dispatcher and turns the response into
 * a Result. A success is cached in the rewards page map, keyed by the request options. Every
 * result, success or error, reaches the callback. The holder must already contain a URL, for
 * example one set by SdkConfigUrlCollector.
 */
package com.melmetix.engagementsdk.gamification

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

class RedemptionKeysRequestCollector(
    val fetchUrl: Ref.ObjectRef<String?>,
    val rewards: Rewards,
    val requestParams: GetRedemptionKeyRequestOptions?,
    val melmeTixCallback: MelmeTixCallback<LLPaginatedResult<RedemptionKey>>,
) : FlowCollector<Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>> {
    override suspend fun emit(value: Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>) {
        // If the stored URL does not parse, this yields null. With no options the URL is rebuilt
        // unchanged. For a status named S, a base of .../keys becomes .../keys?status=S.
        val refinedUrl = fetchUrl.element?.toHttpUrlOrNull()?.newBuilder()?.let { builder ->
            requestParams?.let {
                builder.addQueryParameter("status", it.status.name)
            }
            builder.build().toUrl()?.toString()
        }
        // Writes back the URL that was actually requested, or null if parsing failed.
        fetchUrl.element=refinedUrl
        val dataClient = rewards.dataClient
        val accessToken = value.first.accessToken
        // A null holder is replaced by an empty string before parsing.
        val url = (fetchUrl.element ?: "").toHttpUrl()
        val result: Result<LLPaginatedResult<RedemptionKey>> = safeRemoteApiCall {
            withContext(Dispatchers.IO) {
                // The log tag is the canonical name of CoroutineScope, falling back to a fixed
                // string.
                val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                if (LogLevel.Debug >= minimumLogLevel) {
                    // only whether a token is present is logged, never the token
                    val message = "url : $url ,has AccessToken:${accessToken != null}"
                    LogLevel.Debug.logger.invoke(tag, message)
                    handler?.invoke(message)
                }
                val request = Request.Builder()
                    .url(url)
                    .method(RequestType.GET.name, null)
                    .addUserAgent()
                    .addAuthorizationBearer(accessToken)
                    .build()
                val response = dataClient.client.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseString = response.body?.string()
                    // An empty or missing body is parsed as "{}", so Gson builds an object with
                    // default fields instead of returning null.
                    val data: LLPaginatedResult<RedemptionKey> = dataClient.gson.fromJson(
                        if (responseString.isNullOrEmpty()) "{}" else responseString,
                        object : TypeToken<LLPaginatedResult<RedemptionKey>>() {}.type
                    )
                    Result.Success(data)
                } else {
                    val responseString = response.body?.string()
                    // Lazy, so the error body is parsed only when the status line has no message.
                    val errorJson by lazy { JsonParser.parseString(responseString).asJsonObject }
                    var errorMessage = response.message
                    if (LogLevel.Error >= minimumLogLevel) {
                        if (responseString != null) {
                            LogLevel.Error.logger.invoke(tag, responseString)
                        }
                        // The handler receives the text "null" when there is no body.
                        handler?.invoke(responseString.toString())
                    }
                    // An error body that is not a JSON object, or lacks a "detail" text, leaves the
                    // status-line message, possibly empty, in place.
                    try {
                        // fall back to the error body when the status line has no message
                        if (errorMessage.isEmpty()) {
                            // Because requestFullErrorJson is false, only the "detail" field is
                            // used. For a 404 with an empty reason and the body {"detail":"Not
                            // found"}, the error reads "response code : 404 - Not found".
                            errorMessage = if (requestFullErrorJson) {
                                errorJson.toString()
                            } else {
                                errorJson.get("detail")?.asString ?: ""
                            }
                        }
                    } catch (e: RuntimeException) {
                    }
                    Result.Error(IOException("response code : ${response.code} - $errorMessage"))
                }
            }
        }
        if (result is Result.Success) {
            // Only successes are cached. Requests without options share the null key.
            rewards.redemptionCodesPageMap[requestParams] = result.data
        }
        // Errors are delivered through the same callback rather than thrown.
        melmeTixCallback.processResult(result)
    }

    private companion object {
        /**
         * A compile-time switch between the full error JSON and its "detail" text.
         */
        const val requestFullErrorJson = false
    }
}
