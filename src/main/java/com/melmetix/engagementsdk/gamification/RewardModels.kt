package com.melmetix.engagementsdk.gamification

import com.google.gson.annotations.SerializedName

/** A code of the application that can be redeemed once, and its status. */
data class RedemptionKey(
    val id: String,
    val name: String,
    val description: String?,
    val code: String,
    val status: RedemptionKeyStatus?,
    val createdAt: String,
    val redeemedAt: String?
)

enum class RedemptionKeyStatus {
    @SerializedName("active") ACTIVE,
    @SerializedName("redeemed") REDEEMED,
    @SerializedName("inactive") INACTIVE
}

/** Asks for the redemption keys of one status only. */
data class GetRedemptionKeyRequestOptions(val status: RedemptionKeyStatus)

/** Asks for the user's sent or received transfers only; with no type, for both. */
data class RewardItemTransferRequestParams(val transferType: RewardItemTransferType? = null)

enum class RewardItemTransferType(val key: String) { SENT("sent"), RECEIVED("received") }

/** An amount of a reward item passed from one profile to another. */
data class TransferRewardItem(
    val id: String,
    val createdAt: String,
    val senderProfileId: String,
    val recipientProfileId: String,
    val rewardItemId: String,
    val rewardItemName: String,
    val rewardItemAmount: Int
)

/** The body of a transfer: the current user gives rewardItemAmount of rewardItemId. */
data class TransferRewardItemRequest(
    val recipientProfileId: String,
    val rewardItemAmount: Int,
    val rewardItemId: String
)

/** One change of a profile's balance: positive when it gained the amount, negative when it gave it. */
data class RewardTransaction(
    val id: String,
    val createdAt: String,
    val profileId: String,
    val rewardItemId: String,
    val rewardItemName: String,
    val rewardItemAmount: Int,
    val rewardActionKey: String
)

/** A profile's balance of one reward item. */
data class RewardItemBalance(
    val rewardItemId: String,
    val rewardItemName: String,
    val rewardItemBalance: Int
)
