/*
 * Runs leaderboard, badge and reward calls through the SDK where they should fail, and checks the
 * error text each one reports. The inherited call helper runs one request and gives back its
 * result and error as a pair, so a failure reads as null paired with a message. server.log holds
 * the requests the server received. answer is given a status, a body and route patterns, and after
 * it the listed calls all report the expected text. Paged calls that report through a
 * MelmeTixCallback collect into a list, and waitFor polls that list.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.chat.ChatTestSupport
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination.FIRST
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination.NEXT
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination.PREVIOUS
import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
import com.melmetix.engagementsdk.core.data.models.LeaderBoard
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntry
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntryPaginationResult
import com.melmetix.engagementsdk.gamification.models.Badge
import com.melmetix.engagementsdk.gamification.models.BadgeProgress
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The branches and error paths the gamification calls share, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class GamificationErrorPathsTest : ChatTestSupport() {
    /**
     * A direction with no page to load ends in a null result and this message, not in an error
     * from the server.
     */
    private val noMore = null to "No More data to load"

    /**
     * On a fresh session there is no NEXT or PREVIOUS page yet, so these calls answer at once. The
     * request count stays the same across the redemption-key call, which shows that no request was
     * sent.
     */
    @Test
    fun noPageInADirectionSendsNoRequest() {
        val leaderBoard = sdk.leaderBoard()
        assertEquals(noMore, call<LeaderBoardEntryPaginationResult> { leaderBoard.getEntriesForLeaderBoard("top-fans", NEXT, it) })
        assertEquals(noMore, call<LLPaginatedResult<Badge>> { sdk.badges().getApplicationBadges(PREVIOUS, it) })
        val requests = server.log.size
        assertEquals(noMore, call<LLPaginatedResult<RedemptionKey>> { sdk.rewards().getRedemptionKeys(PREVIOUS, null, it) })
        assertEquals(requests, server.log.size)
    }

    @Test
    fun pagesAskedTogetherAreLoadedInTurn() {
        // Two new profiles plus the user make three entries. At two entries per page, the first
        // page holds two and the next page holds one.
        repeat(2) { newProfile() }
        val answers = mutableListOf<LeaderBoardEntryPaginationResult?>()
        val callback = object : MelmeTixCallback<LeaderBoardEntryPaginationResult>() {
            override fun onResponse(result: LeaderBoardEntryPaginationResult?, error: String?) { answers += result }
        }
        // The three directions are asked back to back without waiting. The expected sizes 2, 1, 2
        // show that each call is served after the one before has moved the page position, so
        // PREVIOUS comes back to the first page.
        listOf(FIRST, NEXT, PREVIOUS).forEach { sdk.leaderBoard().getEntriesForLeaderBoard("top-fans", it, callback) }
        waitFor { answers.size == 3 }
        assertEquals(listOf(2, 1, 2), answers.map { it!!.list!!.size })
        // Going back from the second page gives exactly the result the first page gave.
        assertEquals(answers[0], answers[2])
    }

    @Test
    fun unknownLeaderBoardOrProfileGivesNotFound() {
        val notFound = null to "response code : 404 - Not Found"
        val leaderBoard = sdk.leaderBoard()
        // Unknown board ids and unknown profile ids all end in the server's 404, passed on as its
        // code and reason.
        assertEquals(notFound, call<LeaderBoard> { leaderBoard.getLeaderBoardDetails("none", it) })
        assertEquals(notFound, call<LeaderBoardEntry> { leaderBoard.getLeaderBoardEntryForProfile("none", "1", it) })
        assertEquals(notFound, call<LeaderBoardEntry> { leaderBoard.getLeaderBoardEntryForProfile("top-fans", "999", it) })
        assertEquals(notFound, call<LeaderBoardEntry> { leaderBoard.getLeaderBoardEntryForCurrentUserProfile("none", it) })
        val answers = mutableListOf<String?>()
        // This paged call is checked through its own callback, which keeps only the error part.
        leaderBoard.getEntriesForLeaderBoard("none", FIRST, object : MelmeTixCallback<LeaderBoardEntryPaginationResult>() {
            override fun onResponse(result: LeaderBoardEntryPaginationResult?, error: String?) { answers += error }
        })
        waitFor { answers.isNotEmpty() }
        assertEquals(listOf(notFound.second), answers)
    }

    @Test
    fun errorPagesThatAreNotJsonGiveCodeAndReason() {
        // A second profile receives the transfer and has its badge progress read. The reward item
        // id comes from the board's details before any route is broken.
        val other = newProfile()["id"].asString
        val points = call<LeaderBoard> { sdk.leaderBoard().getLeaderBoardDetails("top-fans", it) }.first!!.rewardItem.id
        val board = sdk.leaderBoard()
        // These lambdas rerun their calls, so each pass of the loop sees the error page it has
        // just set.
        val progress = { call<List<BadgeProgress>> { sdk.badges().getProfileBadgeProgress(other, listOf("none"), it) } }
        val entries = { call<LeaderBoardEntryPaginationResult> { board.getEntriesForLeaderBoard("top-fans", FIRST, it) } }
        val entry = { call<LeaderBoardEntry> { board.getLeaderBoardEntryForProfile("top-fans", other, it) } }
        val mine = { call<LeaderBoardEntry> { board.getLeaderBoardEntryForCurrentUserProfile("top-fans", it) } }
        // Each entry of errorPages gives a status, a body and the error text the calls should
        // report for it.
        for ((status, body, error) in errorPages) {
            // With the entry, badge and reward routes answered this way, all eight calls report
            // the same text.
            answer(status, body, "GET leaderboards/{id}/entries/", "GET leaderboards/{id}/entries/{profile}/", "GET badges/",
                "GET profiles/{id}/badge-progress/", "POST profiles/{id}/reward-item-transfers/", "GET reward-transactions/",
                "GET redemption-keys/")
            assertEquals(List(8) { error }, listOf(entries(), entry(), mine(), progress(),
                call<LLPaginatedResult<Badge>> { sdk.badges().getApplicationBadges(FIRST, it) },
                call<TransferRewardItem> { sdk.rewards().transferAmountToProfileId(points, 1, other, it) },
                call<LLPaginatedResult<RewardTransaction>> { sdk.rewards().getRewardTransactions(FIRST, it) },
                call<LLPaginatedResult<RedemptionKey>> { sdk.rewards().getRedemptionKeys(FIRST, null, it) }
            ).map { it.second })
            // The second set also answers board details and profile lookups with the error page,
            // and the five calls still report the same text.
            answer(status, body, "GET leaderboards/{id}/", "GET profiles/{id}/")
            assertEquals(List(5) { error }, listOf(entries(), entry(), mine(), progress(),
                call<LeaderBoard> { board.getLeaderBoardDetails("top-fans", it) }).map { it.second })
        }
        // A profile answered with an empty JSON object is not an error page, yet badge progress
        // still gives no result and some error.
        answer(200, "{}", "GET profiles/{id}/")
        val (none, error) = progress()
        assertTrue(none == null && error != null)
    }

    @Test
    fun refusedTransferAndBadgeProgressGiveBadRequest() {
        // In the jobs tests, sending 30 leaves the user 70, so the user holds 100 points and 101
        // is refused. Progress for an unknown badge id is refused too.
        val points = call<LeaderBoard> { sdk.leaderBoard().getLeaderBoardDetails("top-fans", it) }.first!!.rewardItem.id
        val badRequest = null to "response code : 400 - Bad Request"
        val other = newProfile()["id"].asString
        assertEquals(badRequest, call<TransferRewardItem> { sdk.rewards().transferAmountToProfileId(points, 101, other, it) })
        assertEquals(badRequest, call<List<BadgeProgress>> { sdk.badges().getProfileBadgeProgress(other, listOf("none"), it) })
    }
}
