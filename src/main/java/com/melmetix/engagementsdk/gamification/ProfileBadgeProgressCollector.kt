/*
 * Turns each non-null SDK configuration into two chained remote calls and reports the outcome
 * through the callback. The configuration's profile detail URL, with the profile id filled in, is
 * fetched first through ProfileBadgesFetch. The returned user's badgeProgressUrl, with one
 * badge_id parameter per requested id, is then fetched through ProfileBadgeProgressFetch. The
 * second call depends on the first, because its URL comes from the profile response.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.gamification.models.BadgeProgress
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal class ProfileBadgeProgressCollector(
    private val badges: Badges,
    private val profileId: String,
    private val badgeIds: List<String>,
    private val callback: MelmeTixCallback<List<BadgeProgress>>
) :
    FlowCollector<EngagementSDK.SdkConfiguration?> {
    override suspend fun emit(value: EngagementSDK.SdkConfiguration?) {
        // A null configuration is ignored, and the callback is not invoked for that emission.
        if (value == null) return
        val dataClient = badges.dataClient
        // Every "{profile_id}" placeholder is replaced. toHttpUrl throws if the resulting string
        // is not a valid http or https URL.
        val profileDetailUrl =
            value.profileDetailUrlTemplate.replace("{profile_id}", profileId)
                .toHttpUrl()

        val result = safeRemoteApiCall {
            ProfileBadgesFetch(
                profileDetailUrl,
                RequestType.GET,
                null,
                null,
                dataClient,
                false
            )()
        }

        // A failed profile fetch reaches the callback as its error.
        if (result is Result.Success) {
            // The result is null when the profile has no badgeProgressUrl or when it cannot be
            // parsed.
            val progressURL = result.data.badgeProgressUrl?.toHttpUrlOrNull()?.newBuilder()
            progressURL?.let {
                // Parameters are appended, not replaced. Ids ["a","b"] give
                // ?badge_id=a&badge_id=b, and an empty list adds none.
                for (badgeId in badgeIds) {
                    it.addQueryParameter("badge_id", badgeId)
                }
            }

            val url = progressURL?.build()
            val badgeProgressResults = safeRemoteApiCall {
                ProfileBadgeProgressFetch(url!!, RequestType.GET, null, null, dataClient, false)()
            }

            callback.processResult(badgeProgressResults)
        } else if (result is Result.Error) {
            callback.onResponse(null, result.exception.message)
        }

    }
}
