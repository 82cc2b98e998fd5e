/*
 * Moves a ProfileBadgesRequest onto Dispatchers.IO. The request executes its HTTP call
 * synchronously, so this wrapper keeps it off the caller's thread. The request object is rebuilt
 * on each invocation from the same stored arguments, and its Result is returned as is.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.RequestBody

internal class ProfileBadgesFetch(
    private val url: HttpUrl,
    private val requestType: RequestType,
    private val requestBody: RequestBody?,
    private val accessToken: String?,
    private val dataClient: EngagementDataClientImpl,
    private val fullErrorJson: Boolean
) {
    suspend operator fun invoke(): Result<MelmeTixUser> = withContext(Dispatchers.IO) {
        return@withContext ProfileBadgesRequest(
            url,
            requestType,
            requestBody,
            accessToken,
            dataClient,
            fullErrorJson
        )()
    }
}
