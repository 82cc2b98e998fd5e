/*
 * Runs a leaderboard-entry request away from the calling thread. Each execute call builds a
 * LeaderBoardEntryResultRemoteRequest from the stored arguments, runs it on the IO dispatcher and
 * returns its Result unchanged.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntryResult
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.RequestBody

internal class LeaderBoardEntryResultRemoteCall(
    private val url: HttpUrl,
    private val requestType: RequestType,
    private val requestBody: RequestBody?,
    private val accessToken: String?,
    private val engagementDataClient: EngagementDataClientImpl,
    private val fullErrorJson: Boolean
) {

    /**
     * The inner request blocks on OkHttp's synchronous execute, so withContext(Dispatchers.IO)
     * keeps that wait off the caller's thread. A fresh request object is built on every call.
     */
    suspend fun execute(): Result<LeaderBoardEntryResult> =
        withContext(Dispatchers.IO) {
            LeaderBoardEntryResultRemoteRequest(
                url,
                requestType,
                requestBody,
                accessToken,
                engagementDataClient,
                fullErrorJson
            ).execute()
        }
}
