package com.melmetix.engagementsdk.core.data.models

/** A leaderboard as the app sees it: its name and the reward item its entries are ranked by. */
data class LeaderBoard(val id: String, val name: String, val rewardItem: RewardItem)

/** A kind of reward a profile can hold a balance of, such as points. */
data class RewardItem(val id: String, val name: String)

/** A leaderboard as the API returns it, with the URLs of its entries. */
data class LeaderBoardResource(
    val id: String,
    val url: String,
    val name: String,
    val reward_item: RewardItem,
    val entries_url: String,
    val entry_detail_url_template: String
)

fun LeaderBoardResource.toLeaderBoard() = LeaderBoard(id, name, reward_item)

/** One profile's place on a leaderboard: its rank (1 is the top) and its score. */
data class LeaderBoardEntry(
    val profileId: String,
    val profileNickname: String,
    val rank: Int,
    val score: Int
)

/** One page of a leaderboard's entries as the API returns it. */
data class LeaderBoardEntryResult(
    val count: Int?,
    val next: String?,
    val previous: String?,
    val results: List<LeaderBoardEntry>?
)

/** One page of a leaderboard's entries, with whether there are pages before and after it. */
data class LeaderBoardEntryPaginationResult(
    val count: Int,
    val hasPrevious: Boolean,
    val hasNext: Boolean,
    val list: List<LeaderBoardEntry>?
)
