/*
 * Runs one paginated reward-transactions fetch as a suspending callable. The constructor captures
 * the request parts. invoke builds a RewardTransactionsRequest from them and runs its blocking
 * execute on Dispatchers.IO, returning the Result unchanged.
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

class RewardTransactionsCall(
    private val url: HttpUrl,
    private val requestType: RequestType,
    private val requestBody: RequestBody?,
    private val accessToken: String?,
    private val dataClient: EngagementDataClientImpl,
    private val fullErrorJson: Boolean
) {
    /**
     * A fresh request object is built per call; exceptions thrown by execute, such as OkHttp
     * network errors, propagate to the caller.
     */
    suspend operator fun invoke(): Result<LLPaginatedResult<RewardTransaction>> = withContext(Dispatchers.IO) {
        return@withContext RewardTransactionsRequest(
            url,
            requestType,
            requestBody,
            accessToken,
            dataClient,
            fullErrorJson
        ).execute()
    }
}
