/*
 * Looks up and removes profile blocks of the current user. loadProfileBlockInfo reads the user's
 * token and block-list template from the pair and requests the block list for one profile. It
 * answers the callback with the first block found or with the error message.
 * unBlockProfileRemoteCallBody sends one request and returns its Result typed as an empty
 * response.
 */
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.services.network.remoteRequest
import com.melmetix.engagementsdk.publicapis.BlockedInfo
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.publicapis.MelmeTixEmptyResponse
import okhttp3.HttpUrl
import okhttp3.RequestBody

/**
 * Answers with the user's block of profileId, or with no result and no error when the user has
 * not blocked that profile. pair holds the user first.
 */
internal suspend fun loadProfileBlockInfo(
    pair: Pair<*, *>,
    profileId: String,
    client: InternalMelmeTixChatClient,
    melmeTixCallback: MelmeTixCallback<BlockedInfo>
) {
    // The cast throws ClassCastException if the pair's first element is not a MelmeTixUser.
    val user = pair.first as MelmeTixUser
    val result = client.dataClient.remoteRequest<LLPaginatedResult<BlockedInfo>>(
        user.blockProfileListTemplate.replace("{blocked_profile_id}", profileId),
        accessToken = user.accessToken
    )
    when (result) {
        is Result.Success -> melmeTixCallback.onResponse(result.data.results?.firstOrNull(), null)
        is Result.Error -> melmeTixCallback.onResponse(null, result.exception.message)
    }
}

/**
 * Converts the HttpUrl to a string and passes everything else on. The result type comes from this
 * function's declared return type.
 */
internal suspend fun unBlockProfileRemoteCallBody(
    url: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody?,
    accessToken: String,
    dataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<MelmeTixEmptyResponse> =
    dataClient.remoteRequest(url.toString(), requestType, requestBody, accessToken, fullErrorJson)
