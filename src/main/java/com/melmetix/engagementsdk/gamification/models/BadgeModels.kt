package com.melmetix.engagementsdk.gamification.models

/** A badge of the application, earned by holding enough of one reward item. */
data class Badge(
    val id: String,
    val name: String,
    val description: String?,
    val rewardItemId: String,
    val rewardItemThreshold: Int
)

/** How far a profile is towards a badge: its balance of the badge's reward item. */
data class BadgeProgress(
    val badge: Badge,
    val currentRewardAmount: Int,
    val isEarned: Boolean
)
