/*
 * Performs the leaderboard detail HTTP call on the IO dispatcher and wraps the outcome in a
 * Result. A successful body is parsed with the client's Gson into a LeaderBoardResource. A failure
 * becomes an IOException whose message pairs the status code with the reason phrase. If that
 * phrase is empty, the message uses the JSON body's "detail" field or the whole body instead.
 */
package com.melmetix.engagementsdk.gamification

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.core.data.models.LeaderBoardResource
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.logDebug
import com.melmetix.engagementsdk.core.utils.logError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody

import java.io.IOException

internal suspend fun leaderBoardDetailsRemoteCall(
    url: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody?,
    accessToken: String?,
    client: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<LeaderBoardResource> = withContext(Dispatchers.IO) {
    logDebug {
        "url : $url ,has AccessToken:${accessToken != null}"
    }
    val request = Request.Builder().url(url).method(requestType.name, requestBody)
        .addUserAgent()
        .addAuthorizationBearer(accessToken)
        .build()

    // execute() blocks until the response arrives, which is why the function runs on
    // Dispatchers.IO.
    val response = client.client.newCall(request).execute()

    if (response.isSuccessful) {
        val responseString = response.body?.string()
        // An empty or missing body is parsed as "{}", so Gson builds an empty resource instead of
        // returning null.
        val resultJson = client.gson.fromJson<LeaderBoardResource>(
            if (responseString.isNullOrEmpty()) "{}" else responseString,
            object : TypeToken<LeaderBoardResource>() {}.type
        )
        Result.Success(resultJson)
    } else {
        // The body can only be read once, so it is kept for both parsing and logging
        val errorBody = response.body?.string()
        // Parsed lazily, so the body is only read as JSON when the reason phrase is empty.
        val errorJson by lazy { JsonParser.parseString(errorBody).asJsonObject }
        var errorMsg: String? = ""
        logError { errorBody }
        // Example: status 404 with an empty reason phrase and body {"detail":"Not found"} yields
        // "response code : 404 - Not found". A non-JSON body throws while parsing, which leaves
        // the message empty.
        try {
            errorMsg = response.message
            if (errorMsg.isEmpty()) {
                if (fullErrorJson)
                    errorMsg = errorJson.toString()
                else
                    errorMsg = errorJson.get("detail")?.asString
                        ?: ""
            }
        } catch (e: RuntimeException) {

        }
        Result.Error(
            IOException(
                "response code : " + response.code + " - " + errorMsg
            )
        )
    }
}
