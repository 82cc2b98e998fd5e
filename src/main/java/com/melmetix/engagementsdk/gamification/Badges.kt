/*
 * Fetches the application's badges page by page and a profile's badge progress over HTTP, and
 * hands each result to a caller's callback. Badges launches work on a main-thread scope and
 * collects the configuration/user flow, building a URL from each emitted configuration. Remote
 * functions then switch to the IO dispatcher and run executeRemoteCall, which sends a blocking
 * OkHttp request and turns the response into a Result using the client's Gson. The last successful
 * badges page is kept in Badges, and its next/previous links are the URLs for later NEXT and
 * PREVIOUS calls.
 */
package com.melmetix.engagementsdk.gamification

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination
import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import com.melmetix.engagementsdk.gamification.models.Badge
import com.melmetix.engagementsdk.gamification.models.BadgeProgress
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The badge calls: the application's badges, page by page, and a profile's progress towards
 * badges. Each call waits for the SDK's configuration and user, then answers on the main thread.
 */
class Badges internal constructor(
    private val configurationUserPairFlow: Flow<Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>>
) {
    /**
     * Main dispatcher makes callbacks run on the main thread, and SupervisorJob keeps one failed
     * launch from cancelling the other calls in this scope.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    internal val dataClient = EngagementDataClientImpl()
    /**
     * Written only after a successful page, so a failed request leaves the earlier page in place
     * and NEXT or PREVIOUS can be retried from it; before any FIRST succeeds it is null.
     */
    private var lastApplicationBadgesPage: LLPaginatedResult<Badge>? = null

    fun getApplicationBadges(pagination: MelmeTixPagination, callback: MelmeTixCallback<LLPaginatedResult<Badge>>) {
        uiScope.launch {
            // The body runs for every value the flow emits, so each emission sends another request
            // and invokes the callback again.
            configurationUserPairFlow.collect { (_, configuration) ->
                val url = when (pagination) {
                    MelmeTixPagination.FIRST -> configuration.badgesUrl
                    MelmeTixPagination.NEXT -> lastApplicationBadgesPage?.next
                    MelmeTixPagination.PREVIOUS -> lastApplicationBadgesPage?.previous
                } ?: return@collect callback.onResponse(null, "No More data to load")
                val result = safeRemoteApiCall {
                    // A null access token is passed, and fullErrorJson false makes a failure
                    // message come from the error body's "detail" field.
                    getApplicationBadgesRemote(url.toHttpUrl(), RequestType.GET, null, null, dataClient, false)
                }
                if (result is Result.Success) lastApplicationBadgesPage = result.data
                callback.processResult(result)
            }
        }
    }

    /** The profile's progress towards each of the badges named. */
    fun getProfileBadgeProgress(profileId: String, badgeIds: List<String>, callback: MelmeTixCallback<List<BadgeProgress>>) {
        uiScope.launch {
            // Only the configuration from each pair reaches the collector, which also receives
            // this Badges instance and the caller's arguments.
            configurationUserPairFlow.map { it.second }.collect(ProfileBadgeProgressCollector(this@Badges, profileId, badgeIds, callback))
        }
    }
}

// --------------------- Remote Functions Start ----------------------- //

internal suspend fun getApplicationBadgesRemote(
    requestUrl: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody?,
    accessToken: String?,
    engagementDataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<LLPaginatedResult<Badge>> {
    // executeRemoteCall blocks on the network call, so it is moved to the IO dispatcher rather
    // than run on the caller's main-thread coroutine.
    return withContext(Dispatchers.IO) {
        executeRemoteCall<LLPaginatedResult<Badge>>(
            requestUrl, requestType, requestBody, accessToken, engagementDataClient, fullErrorJson
        )
    }
}

internal suspend fun getProfileBadgeProgressRemote(
    requestUrl: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody?,
    accessToken: String?,
    engagementDataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<MelmeTixUser> {
    return withContext(Dispatchers.IO) {
        executeRemoteCall<MelmeTixUser>(
            requestUrl, requestType, requestBody, accessToken, engagementDataClient, fullErrorJson
        )
    }
}

internal suspend fun getProfileBadgeProgressListRemote(
    requestUrl: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody?,
    accessToken: String?,
    engagementDataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<List<BadgeProgress>> {
    return withContext(Dispatchers.IO) {
        executeRemoteCall<List<BadgeProgress>>(
            requestUrl, requestType, requestBody, accessToken, engagementDataClient, fullErrorJson
        )
    }
}

/**
 * Runs the request synchronously and maps the response to [T];
 * an empty body is parsed as "{}".
 */
private inline fun <reified T : Any> CoroutineScope.executeRemoteCall(
    requestUrl: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody?,
    accessToken: String?,
    engagementDataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<T> {
    // The log line records the URL and whether a token is present, never the token itself.
    if (LogLevel.Debug >= minimumLogLevel) {
        val message = "url : $requestUrl ,has AccessToken:${accessToken != null}"
        val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
        LogLevel.Debug.logger(tag, message)
        handler?.invoke(message)
    }
    val request: Request =
        Request.Builder().url(requestUrl).method(requestType.name, requestBody).addUserAgent()
            .addAuthorizationBearer(accessToken).build()

    // execute() blocks until the response arrives and throws IOException on connection failure,
    // which propagates out of this function to its caller.
    val response = engagementDataClient.client.newCall(request).execute()

    return if (response.isSuccessful) {
        val body = response.body?.string()
        // An empty or missing success body becomes "{}", so an object type T is built with default
        // field values instead of Gson returning null.
        val json = if (body.isNullOrEmpty()) "{}" else body
        // The reified T inside an anonymous TypeToken keeps generic arguments such as
        // List<BadgeProgress>, which a plain class literal would lose.
        val obj: T = engagementDataClient.gson.fromJson(
            json, object : TypeToken<T>() {}.type
        )
        Result.Success(obj)
    } else {
        val responseBody: String? = response.body?.string()
        // Parsed lazily, so the body is only parsed when the status message is empty; a null or
        // non-JSON body throws a RuntimeException that the catch below absorbs.
        val jsonObject by lazy { JsonParser.parseString(responseBody).asJsonObject }
        var errorMessage = response.message
        if (LogLevel.Error >= minimumLogLevel) {
            val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
            if (responseBody != null) {
                LogLevel.Error.logger(tag, responseBody)
            }
            handler?.invoke(responseBody.toString())
        }
        try {
            // OkHttp gives an empty status message for HTTP/2 responses, so the message then falls
            // back to the error body: all of it with fullErrorJson, otherwise its "detail" field
            // or "" when that field is absent.
            if (errorMessage.isNullOrEmpty()) errorMessage = if (fullErrorJson) {
                jsonObject.toString()
            } else {
                jsonObject["detail"]?.asString ?: ""
            }
        } catch (ex: RuntimeException) {
        }
        // For example, a 404 with an empty status message and body {"detail":"Not found"} yields
        // "response code : 404 - Not found".
        Result.Error(IOException("response code : ${response.code} - $errorMessage"))
    }
}

// --------------------- Remote Functions End ----------------------- //
