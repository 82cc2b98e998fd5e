/*
 * Runs the badge progress request on Dispatchers.IO, keeping the blocking network work off the
 * caller's thread. The constructor arguments are stored unchanged and passed in the same order to
 * getProfileBadgeProgressListRemote, whose Result becomes this call's result. Each invocation
 * repeats the request.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.gamification.models.BadgeProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.RequestBody

internal class ProfileBadgeProgressFetch(
    private val url: HttpUrl,
    private val requestType: RequestType,
    private val requestBody: RequestBody?,
    private val accessToken: String?,
    private val dataClient: EngagementDataClientImpl,
    private val fullErrorJson: Boolean
) {
    /**
     * withContext suspends the caller until the request finishes on the IO pool.
     */
    suspend operator fun invoke(): Result<List<BadgeProgress>> = withContext(Dispatchers.IO) {
        return@withContext getProfileBadgeProgressListRemote(
            url,
            requestType,
            requestBody,
            accessToken,
            dataClient,
            fullErrorJson
        )
    }
}
