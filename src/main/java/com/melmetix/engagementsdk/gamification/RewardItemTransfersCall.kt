/*
 * Wraps one request for a paginated page of reward item transfers as a suspending callable. The
 * constructor captures the URL, HTTP method, optional body, optional token, client and
 * error-format flag, and invoke passes them unchanged to executeRewardItemTransfersRequest.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.RequestBody

class RewardItemTransfersCall(
    private val url: HttpUrl,
    private val requestType: RequestType,
    private val requestBody: RequestBody?,
    private val accessToken: String?,
    private val dataClient: EngagementDataClientImpl,
    private val fullErrorJson: Boolean
) {
    /**
     * Runs the request function on Dispatchers.IO and returns its Result as is; anything it throws
     * propagates to the caller.
     */
    suspend operator fun invoke(): Result<LLPaginatedResult<TransferRewardItem>> = withContext(Dispatchers.IO) {
        return@withContext executeRewardItemTransfersRequest(
            url,
            requestType,
            requestBody,
            accessToken,
            dataClient,
            fullErrorJson
        )
    }
}
