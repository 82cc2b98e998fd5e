/*
 * For each emitted user, posts a reward-item transfer built from this collector's fields and
 * passes the outcome to the callback. The request runs through TransferRewardItemCall inside
 * safeRemoteApiCall, using the data client from rewards. Because fullErrorJson is false, error
 * messages come from the "detail" field when no reason phrase exists.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.utils.gson
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

internal class TransferRewardItemCollector(
    private val recipientProfileId: String,
    private val amount: Int,
    private val rewardItemId: String,
    private val rewards: Rewards,
    private val melmeTixCallback: MelmeTixCallback<TransferRewardItem>
) : FlowCollector<Pair<MelmeTixUser, Any>> {

    override suspend fun emit(value: Pair<MelmeTixUser, Any>) {
        // Only the user is used; the second element of the pair is ignored.
        val (user, _) = value
        // Without a transfer URL, emit returns early and the callback is never invoked.
        val url = user.rewardItemTransferUrl ?: return
        val body = gson.toJson(
            TransferRewardItemRequest(
                recipientProfileId,
                amount,
                rewardItemId
            )
        ).toRequestBody("application/json".toMediaTypeOrNull())
        val result = safeRemoteApiCall {
            TransferRewardItemCall(
                url = url.toHttpUrl(),
                requestType = RequestType.POST,
                requestBody = body,
                client = rewards.dataClient,
                accessToken = user.accessToken,
                fullErrorJson = false
            )()
        }
        melmeTixCallback.processResult(result)
    }
}
