/*
 * Runs each leaderboard, badge and reward operation once against the server's seeded data and
 * checks the values it returns. Calls go through the inherited call helper, which gives back a
 * result-and-error pair, and entries and transfer wrap the two used most. Paged calls move a
 * position the SDK keeps between calls, so within a test FIRST comes before NEXT or PREVIOUS. The
 * counts asserted depend on the profiles that newProfile added earlier in the same test. The last
 * test also listens on the user's real-time channel and checks that unsubscribing stops delivery.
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
import com.melmetix.engagementsdk.widget.services.messaging.ChannelEventListener
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Each gamification job through the SDK's public API against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class GamificationJobsTest : ChatTestSupport() {

    /**
     * Reads one page of entries for a board, top-fans unless another id is given, as a
     * result-and-error pair.
     */
    fun entries(page: com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination, id: String = "top-fans") =
        call<LeaderBoardEntryPaginationResult> { sdk.leaderBoard().getEntriesForLeaderBoard(id, page, it) }

    fun transfer(to: String, amount: Int): Pair<TransferRewardItem?, String?> {
        // The item id that top-fans is scored in is looked up from the board's details on every
        // transfer.
        val points = call<LeaderBoard> { sdk.leaderBoard().getLeaderBoardDetails("top-fans", it) }.first!!.rewardItem.id
        return call { sdk.rewards().transferAmountToProfileId(points, amount, to, it) }
    }

    @Test
    fun readsLeaderBoardDetails() {
        val board = call<LeaderBoard> { sdk.leaderBoard().getLeaderBoardDetails("coin-collectors", it) }.first!!
        assertEquals("Coin collectors" to "Coins", board.name to board.rewardItem.name)
    }

    @Test
    fun pagesEntriesForwardAndBack() {
        // Four new profiles plus the user make five entries. At two per page that gives three
        // pages, holding 2, 2 and 1 entries.
        repeat(4) { newProfile() }
        val first = entries(FIRST).first!!
        // Packs the first page's count, size, hasPrevious and hasNext into one list: 5 entries, 2
        // on this page, no previous page, and a next page.
        assertEquals(listOf(5, 2, 0, 1), listOf(first.count, first.list!!.size, if (first.hasPrevious) 1 else 0, if (first.hasNext) 1 else 0))
        val second = entries(NEXT).first!!
        val third = entries(NEXT).first!!
        assertEquals(listOf(1, 0), listOf(third.list!!.size, if (third.hasNext) 1 else 0))
        // PREVIOUS from the third page gives back the second page exactly.
        assertEquals(second, entries(PREVIOUS).first)
        // Across the three pages each of the five profiles appears once.
        assertEquals(5, (first.list!! + second.list!! + third.list!!).map { it.profileId }.distinct().size)
    }

    @Test
    fun readsTheEntryOfAProfileAndOfTheUser() {
        val other = newProfile()["id"].asString
        // The new profile ranks first with 130 after receiving 30, so it started with 100. The
        // user drops to second with 70.
        transfer(other, 30)
        val entry = call<LeaderBoardEntry> { sdk.leaderBoard().getLeaderBoardEntryForProfile("top-fans", other, it) }.first!!
        assertEquals(Triple(other, 1, 130), Triple(entry.profileId, entry.rank, entry.score))
        val mine = call<LeaderBoardEntry> { sdk.leaderBoard().getLeaderBoardEntryForCurrentUserProfile("top-fans", it) }.first!!
        assertEquals(Triple(me()["id"].asString, 2, 70), Triple(mine.profileId, mine.rank, mine.score))
    }

    @Test
    fun listsApplicationBadges() {
        val first = call<LLPaginatedResult<Badge>> { sdk.badges().getApplicationBadges(FIRST, it) }.first!!
        val next = call<LLPaginatedResult<Badge>> { sdk.badges().getApplicationBadges(NEXT, it) }.first!!
        // The four badges come in order across the page break.
        assertEquals(listOf("Newcomer", "Fan", "Superfan", "Coin keeper"), (first.results!! + next.results!!).map { it.name })
    }

    @Test
    fun readsProfileBadgeProgress() {
        val badges = call<LLPaginatedResult<Badge>> { sdk.badges().getApplicationBadges(FIRST, it) }.first!!.results!!
        // Only the two badges from the first page are asked about. The user has earned Newcomer
        // but not yet Fan.
        val progress = call<List<BadgeProgress>> { sdk.badges().getProfileBadgeProgress(me()["id"].asString, badges.map { it.id }, it) }.first!!
        assertEquals(listOf("Newcomer" to true, "Fan" to false), progress.map { it.badge.name to it.isEarned })
        // Progress toward the unearned badge is reported as the user's 100.
        assertEquals(100, progress[1].currentRewardAmount)
    }

    @Test
    fun transfersARewardItem() {
        val other = newProfile()["id"].asString
        val (sent, error) = transfer(other, 30)
        assertEquals(null, error)
        // The amount is compared as text, whatever number type rewardItemAmount has.
        assertEquals(listOf(me()["id"].asString, other, "Points", "30"),
            listOf(sent!!.senderProfileId, sent.recipientProfileId, sent.rewardItemName, sent.rewardItemAmount.toString()))
    }

    @Test
    fun listsTransfersSentAndReceived() {
        val others = List(2) { newProfile()["id"].asString }
        transfer(others[0], 30)
        transfer(others[1], 20)
        // Default parameters list every transfer, newest first, so the second recipient comes
        // ahead of the first.
        val all = call<LLPaginatedResult<TransferRewardItem>> { sdk.rewards().getRewardItemTransfers(RewardItemTransferRequestParams(), FIRST, it) }.first!!
        assertEquals(listOf(others[1], others[0]), all.results!!.map { it.recipientProfileId })
        val received = RewardItemTransferRequestParams(RewardItemTransferType.RECEIVED)
        // The user has only sent transfers, so the RECEIVED filter finds none.
        assertEquals(0, call<LLPaginatedResult<TransferRewardItem>> { sdk.rewards().getRewardItemTransfers(received, FIRST, it) }.first!!.count)
    }

    @Test
    fun listsTransactionsBeforeAndAfterATransfer() {
        val before = call<LLPaginatedResult<RewardTransaction>> { sdk.rewards().getRewardTransactions(FIRST, it) }.first!!
        // Before any transfer the user has two transactions, worth 100 and 10. Sorting keeps the
        // check from depending on their order.
        assertEquals(listOf(100, 10), before.results!!.map { it.rewardItemAmount }.sortedDescending())
        transfer(newProfile()["id"].asString, 30)
        val after = call<LLPaginatedResult<RewardTransaction>> { sdk.rewards().getRewardTransactions(FIRST, it) }.first!!
        // The transfer adds a third transaction, listed first, under the transfer_sent key with a
        // negative amount.
        assertEquals(3 to "transfer_sent", after.count to after.results!![0].rewardActionKey)
        assertEquals(-30, after.results!![0].rewardItemAmount)
        // Three transactions at two per page leave one for the next page.
        assertEquals(1, call<LLPaginatedResult<RewardTransaction>> { sdk.rewards().getRewardTransactions(NEXT, it) }.first!!.results!!.size)
    }

    @Test
    fun listsRedemptionKeysByStatus() {
        val all = call<LLPaginatedResult<RedemptionKey>> { sdk.rewards().getRedemptionKeys(FIRST, null, it) }.first!!
        // There are three keys in all, and two of them are on the first page.
        assertEquals(3 to 2, all.count to all.results!!.size)
        val active = GetRedemptionKeyRequestOptions(RedemptionKeyStatus.ACTIVE)
        val keys = call<LLPaginatedResult<RedemptionKey>> { sdk.rewards().getRedemptionKeys(FIRST, active, it) }.first!!
        // With the ACTIVE filter, every key returned has that status.
        assertEquals(listOf(RedemptionKeyStatus.ACTIVE, RedemptionKeyStatus.ACTIVE), keys.results!!.map { it.status })
    }

    @Test
    fun aTransferReceivedIsARewardEventUntilUnsubscribed() {
        val events = mutableListOf<String>()
        // Each event is kept as its raw JSON text.
        sdk.rewards().subscribeToRewardEvents(object : ChannelEventListener {
            override fun onChannelEvent(channel: String, event: String) { events += event }
        })
        // The test waits until the SDK holds a token and has subscribed to the user's own channel.
        // A transfer sent before that would go out with no one listening.
        waitFor { token != null }
        val me = me()
        waitFor { subscribed(me["subscribe_channel"].asString) }
        val points = call<LeaderBoard> { sdk.leaderBoard().getLeaderBoardDetails("top-fans", it) }.first!!.rewardItem.id
        val other = newProfile()
        // The other profile sends 5 points to the user directly to the server with its own access
        // token, so the event is pushed to the user's channel.
        val send = { http("POST", other["reward_item_transfer_url"].asString,
            "{\"recipient_profile_id\":\"${me["id"].asString}\",\"reward_item_id\":\"$points\",\"reward_item_amount\":5}",
            other["access_token"].asString) }
        val transfer = send()
        waitFor { events.isNotEmpty() }
        val event = JsonParser.parseString(events[0]).asJsonObject
        assertEquals("reward-item-transfer-received", event["event"].asString)
        // The event's payload equals the transfer the server sent back.
        assertEquals(transfer, event["payload"])

        sdk.rewards().unsubscribeFromRewardEvents()
        // Unsubscribing finishes on the main looper, so the looper is run before the second send.
        ShadowLooper.idleMainLooper()
        send()
        // The test waits a full second with nothing expected, so a late event would still be
        // counted.
        val end = System.currentTimeMillis() + 1_000
        waitFor { System.currentTimeMillis() > end }
        assertEquals(1, events.size)
    }
}
