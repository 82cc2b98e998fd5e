/*
 * Serves one queued pagination request for a leaderboard's entries and answers through that
 * request's callback. FIRST looks up the leaderboard details to get its entries URL, while NEXT
 * and PREVIOUS reuse the next and previous links cached in client.leaderBoardEntryResult from the
 * last page fetched. A fetched page replaces that cached result and is reshaped into a
 * LeaderBoardEntryPaginationResult. Both the no-URL path and the fetch path end by clearing
 * client.isQueueProcess and passing the next dequeued request to client.getEntries, so requests
 * are handled one after another.
 */
package com.melmetix.engagementsdk.gamification

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntryPaginationResult
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntryResult
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * pair.first is the pagination direction; pair.second holds the leaderboard id and the callback to
 * answer.
 */
internal class LeaderBoardEntriesLoader(
    private val pair: Pair<MelmeTixPagination, Pair<String, MelmeTixCallback<LeaderBoardEntryPaginationResult>>>,
    private val config: EngagementSDK.SdkConfiguration,
    private val client: InternalMelmeTixLeaderBoardClient
) {

    suspend fun load() {
        val leaderboardId = pair.second.first
        val callback = pair.second.second
        // Message sent when there is no URL to fetch; replaced by the error text when the details
        // lookup fails.
        var noMoreData: String? = "No More data to load"
        val nextApiUrl: String? = when (pair.first) {
            MelmeTixPagination.FIRST -> {
                // The {leaderboard_id} placeholder in the configured template is replaced by the
                // requested id.
                val detailUrl = config.leaderboardDetailUrlTemplate?.replace(
                    "{leaderboard_id}",
                    leaderboardId
                )
                when (val leaderboard =
                    safeRemoteApiCall(executable = {
                        withContext(Dispatchers.IO) {
                            // with(...) supplies the call object as receiver, and withContext
                            // supplies the CoroutineScope receiver that execute needs; no access
                            // token is sent.
                            with(
                                LeaderBoardDetailsRemoteCall(
                                    detailUrl.toString().toHttpUrl(),
                                    RequestType.GET,
                                    null,
                                    null,
                                    client.dataClient
                                )
                            ) {
                                execute()
                            }
                        }
                    })) {
                    is Result.Success -> leaderboard.data.entries_url
                    is Result.Error -> {
                        // Returning an empty url sends the flow into the no-more-data branch
                        // below, which answers with this error, so the queue still advances after
                        // this failure.
                        noMoreData = leaderboard.exception.message
                        ""
                    }
                }
            }

            MelmeTixPagination.NEXT -> {
                // Null when no page has been cached for this id yet or the last page had no next
                // link, which leads to the no-more-data answer.
                client.leaderBoardEntryResult[leaderboardId]?.next
            }

            MelmeTixPagination.PREVIOUS -> {
                client.leaderBoardEntryResult[leaderboardId]?.previous
            }
        }

        // Covers a missing cached link, an empty entries URL and a failed details lookup alike.
        if (nextApiUrl.isNullOrEmpty()) {
            callback.onResponse(null, noMoreData)
            // The flag is cleared before the dequeued request is handed to getEntries.
            client.isQueueProcess = false
            client.leaderBoardEntryPaginationQueue.dequeue()?.apply {
                client.getEntries(this)
            }
            return
        }
        when (val entryList = safeRemoteApiCall(executable = {
            withContext(Dispatchers.IO) {
                fetchLeaderBoardEntriesPage(
                    nextApiUrl.toHttpUrl(),
                    requestType = RequestType.GET,
                    dataClient = client.dataClient
                )
            }
        })) {
            is Result.Success -> {
                // Overwritten for every direction, so later NEXT and PREVIOUS calls follow the
                // links of the most recently fetched page.
                client.leaderBoardEntryResult[leaderboardId] = entryList.data
                client.leaderBoardEntryResult[leaderboardId]?.let {
                    // A null count becomes 0 and the link fields become booleans; for example
                    // count 42, previous null and a next link give (42, false, true, results).
                    LeaderBoardEntryPaginationResult(
                        it.count ?: 0,
                        it.previous != null,
                        it.next != null,
                        it.results
                    )
                }.run {
                    callback.onResponse(this, null)
                }
            }

            is Result.Error -> {
                // On failure the callback gets null data and the exception text.
                callback.onResponse(null, entryList.exception.message)
            }
        }
        // Same hand-off as the no-URL branch, so the queue moves on whether this page loaded or
        // failed.
        client.isQueueProcess = false
        client.leaderBoardEntryPaginationQueue.dequeue()?.apply {
            client.getEntries(this)
        }
    }

    // Fetches one page of leaderboard entries without an access token
    private fun fetchLeaderBoardEntriesPage(
        url: HttpUrl,
        requestType: RequestType,
        dataClient: EngagementDataClientImpl
    ): Result<LeaderBoardEntryResult> {
        // Used for both the debug and the error log lines, falling back to a fixed name when the
        // class has no canonical name.
        val loggerName = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
        if (LogLevel.Debug >= minimumLogLevel) {
            val message = "url : $url ,has AccessToken:false"
            LogLevel.Debug.logger(loggerName, message)
            handler?.invoke(message)
        }

        val request = Request.Builder().run {
            url(url)
            method(requestType.name, null)
            addUserAgent()
            addAuthorizationBearer(null)
            build()
        }

        val response = dataClient.client.newCall(request).execute()
        if (response.isSuccessful) {
            // As in the details call, an empty body is parsed as "{}" so a result object is still
            // produced.
            val entryResult: LeaderBoardEntryResult = (response.body?.string().run {
                if (this.isNullOrEmpty()) {
                    "{}"
                } else {
                    this
                }
            }).run {
                dataClient.gson.fromJson(
                    this,
                    object : TypeToken<LeaderBoardEntryResult>() {}.type
                )
            }
            return Result.Success(entryResult)
        } else {
            val rawResponse = response.body?.string()
            // Parsed lazily, only if the reason phrase is empty; parse failures are absorbed by
            // the catch below.
            val errorJson by lazy { JsonParser.parseString(rawResponse).asJsonObject }
            var errorMessage = response.message
            if (LogLevel.Error >= minimumLogLevel) {
                if (rawResponse != null) {
                    LogLevel.Error.logger(loggerName, rawResponse)
                }
                handler?.invoke(rawResponse.toString())
            }
            try {
                if (errorMessage.isEmpty()) {
                    // Unlike the details call there is no full-JSON option; only the detail field
                    // is used.
                    errorMessage = errorJson["detail"]?.asString ?: ""
                }
            } catch (ex: RuntimeException) {
                // ignore
            }
            // If neither the reason phrase nor the detail field gave text, the message ends after
            // the dash, for example "response code : 500 - ".
            return Result.Error(IOException("response code : ${response.code} - $errorMessage"))
        }
    }

}
