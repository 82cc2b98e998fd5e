/*
 * Holds a user's identity, access token, feature flags and resource URLs in one data class. Gson's
 * @SerializedName maps snake_case JSON keys onto the camelCase properties that carry that
 * annotation.
 */
package com.melmetix.engagementsdk

import com.google.gson.annotations.SerializedName

data class MelmeTixUser(
    val id: String,
    var nickname: String,
    val accessToken: String,
    var isWidgetEnabled: Boolean,
    var isChatEnabled: Boolean,
    var userPic: String? = null,
    var url: String,
    var chat_room_memberships_url: String,
    var custom_data: String? = null,
    @SerializedName("block_profile_url")
    @Hide var blockProfileUrl: String? = null,
    @SerializedName("badges_url")
    internal var badgesUrl: String?,
    @SerializedName("badge_progress_url")
    internal var badgeProgressUrl: String?,
    @SerializedName("reward_item_balances_url")
    internal var rewardItemBalancesUrl: String?,
    @SerializedName("reward_item_transfer_url")
    internal var rewardItemTransferUrl: String?,
    @SerializedName("subscribe_channel")
    internal var subscribeChannel: String?,
    @SerializedName("reported_count")
    val reportedCount: Int,
    @SerializedName("created_at")
    val createdAt: String,
        @Hide @SerializedName("blocked_profiles_template_url")
    val blockProfileListTemplate: String,
        @Hide @SerializedName("blocked_profile_ids_url")
        val blockedProfileIdsUrl: String
)
