/*
 * Fetches one leaderboard's details and reports the outcome through a callback. It fills the
 * configured URL template and runs leaderBoardDetailsRemoteCall inside safeRemoteApiCall. A
 * successful LeaderBoardResource is then converted into a LeaderBoard. On success the callback
 * gets the data and a null error; on error it gets null data and the exception message.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.core.data.models.LeaderBoard
import com.melmetix.engagementsdk.core.data.models.toLeaderBoard
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback

import okhttp3.HttpUrl.Companion.toHttpUrl

internal suspend fun fetchLeaderBoardDetails(
    sdkConfiguration: EngagementSDK.SdkConfiguration,
    leaderBoardId: String,
    internalMelmeTixLeaderBoardClient: InternalMelmeTixLeaderBoardClient,
    melmeTixCallback: MelmeTixCallback<LeaderBoard>
) {

    // Substitutes the id for the "{leaderboard_id}" placeholder, e.g.
    // "leaderboards/{leaderboard_id}/" with id "abc" becomes "leaderboards/abc/".
    val url = sdkConfiguration.leaderboardDetailUrlTemplate?.replace(
        "{leaderboard_id}",
        leaderBoardId
    ).toString()

    // The request sends no access token and no body, and its errors report the "detail" field
    // rather than the full JSON.
    val result = safeRemoteApiCall {
        leaderBoardDetailsRemoteCall(
            url = url.toHttpUrl(),
            requestType = RequestType.GET,
            requestBody = null,
            accessToken = null,
            client = internalMelmeTixLeaderBoardClient.dataClient,
            fullErrorJson = false
        )
    }
    when (result) {
        is Result.Success -> {
            melmeTixCallback.onResponse(
                result.data.toLeaderBoard(), null
            )
        }
        is Result.Error -> {
            melmeTixCallback.onResponse(null, result.exception.message)
        }
    }
}
