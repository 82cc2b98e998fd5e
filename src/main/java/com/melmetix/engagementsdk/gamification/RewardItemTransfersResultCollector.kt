/*
 * Fetches one page of reward item transfers for each emitted user. It reads the URL from the
 * shared fetchUrl holder, which must already be set, for example by
 * RewardItemTransfersUrlCollector. It can narrow that URL by transfer type. It then runs
 * RewardItemTransfersCall inside safeRemoteApiCall with the user's access token. Successful pages
 * are cached per request params, and every result goes to the callback.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class RewardItemTransfersResultCollector(
    private val requestParams: RewardItemTransferRequestParams,
    private val rewards: Rewards,
    private val fetchUrl : Ref.ObjectRef<String?>,
    private val melmeTixCallback: MelmeTixCallback<LLPaginatedResult<TransferRewardItem>>
) : FlowCollector<Pair<MelmeTixUser, *>> {
    override suspend fun emit(value: Pair<MelmeTixUser, *>) {
        // Filter on transferType if applicable
        requestParams.transferType?.let { transferType ->
            fetchUrl.element = fetchUrl.element?.toHttpUrlOrNull()
                ?.let { httpUrl ->
                    with(httpUrl.newBuilder()) {
                        // The filtered URL is written back into the shared holder; if the stored
                        // URL does not parse, toHttpUrlOrNull yields null and the holder becomes
                        // null.
                        this.addQueryParameter("transfer_type", transferType.key)
                        this.build()
                    }
                }?.toUrl()
                ?.toString()
        }

        // with(rewards) is what gives the block access to the rewards dataClient.
        val result = with(rewards) {
            safeRemoteApiCall {
                // A null holder becomes an empty string, which toHttpUrl rejects with
                // IllegalArgumentException inside the safeRemoteApiCall block.
                RewardItemTransfersCall(
                    url = (fetchUrl.element ?: "").toHttpUrl(),
                    requestType = RequestType.GET,
                    requestBody = null,
                    accessToken = value.first.accessToken,
                    dataClient = dataClient,
                    fullErrorJson = false
                ).invoke()
            }
        }
        // Only successful pages are cached, so an error leaves any earlier page for the same
        // params in place.
        if (result is Result.Success) {
            rewards.lastRewardTransfersPageMap[requestParams] = result.data
        }
        // The callback receives errors as well as successes.
        melmeTixCallback.processResult(result)
    }
}
