/*
 * Drives the SDK's leaderboard, badges and rewards clients against a StubServer inside a
 * Robolectric test and prints each answer. It builds an EngagementSDK whose token delegate keeps
 * the token in a local variable, then mixes SDK calls, each waited on through await, with direct
 * http calls made as other viewers. Order matters: the SDK user's token exists only after the SDK
 * has loaded its user, which the first awaited SDK call waits for. Reward events are observed only
 * after the server log shows the real-time subscription.
 */
package examples

import com.melmetix.engagementsdk.AccessTokenDelegate
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination
import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
import com.melmetix.engagementsdk.core.data.models.LeaderBoard
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntry
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntryPaginationResult
import com.melmetix.engagementsdk.gamification.GetRedemptionKeyRequestOptions
import com.melmetix.engagementsdk.gamification.RedemptionKey
import com.melmetix.engagementsdk.gamification.RedemptionKeyStatus
import com.melmetix.engagementsdk.gamification.RewardItemTransferRequestParams
import com.melmetix.engagementsdk.gamification.RewardItemTransferType
import com.melmetix.engagementsdk.gamification.RewardTransaction
import com.melmetix.engagementsdk.gamification.TransferRewardItem
import com.melmetix.engagementsdk.gamification.models.Badge
import com.melmetix.engagementsdk.gamification.models.BadgeProgress
import com.melmetix.engagementsdk.widget.services.messaging.ChannelEventListener
import com.melmetor.cbntv.app.android.christian.tv.FamilyApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubserver.EngagementModule
import stubserver.StubServer

/**
 * Every gamification job of the engagement SDK (leaderboards, badges, rewards), called through
 * its public API against the stand-in server, with what each answers printed. Run:
 *   mvn -q test -Dtest=GamificationExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class GamificationExample {
    /**
     * Assigned from the serving block before any job runs; api and the subscription check both
     * read it.
     */
    private lateinit var server: StubServer

    @Test
    fun run() = StubServer.serving {
        server = it
        gamificationJobs()
    }

    private fun gamificationJobs() {
        // Starts null, so getAccessToken gives nothing and the SDK's user load creates a new
        // profile, then hands its token to storeAccessToken; the direct profile request below
        // reads it from here.
        var token: String? = null
        val sdk = EngagementSDK(
            FamilyApplication.MELMETIX_CLIENT_ID, RuntimeEnvironment.getApplication(),
            object : AccessTokenDelegate {
                override fun getAccessToken() = token
                override fun storeAccessToken(accessToken: String?) { token = accessToken }
            }
        )
        println("three more viewers join (through the stand-in):")
        // Three profiles are created with empty bodies, without the SDK; each JSON answer is kept
        // for its id, access_token and reward_item_transfer_url, so the test can act as another
        // viewer.
        val viewers = List(3) { http("POST", api("applications/${FamilyApplication.MELMETIX_CLIENT_ID}/profile/"), "{}") }
        val leaderBoard = sdk.leaderBoard()
        // The !! stops the test here if the details fail, since await returns null on error and
        // board.id and board.rewardItem.id are needed by every later step.
        val board = await<LeaderBoard>("leaderboard details") { leaderBoard.getLeaderBoardDetails("top-fans", it) }!!
        // The pages go FIRST, NEXT, NEXT, back with PREVIOUS, then NEXT twice, so the printed
        // lists show how the client's paging position moves in both directions.
        for (page in listOf(MelmeTixPagination.FIRST, MelmeTixPagination.NEXT, MelmeTixPagination.NEXT, MelmeTixPagination.PREVIOUS, MelmeTixPagination.NEXT, MelmeTixPagination.NEXT)) {
            // Each entry prints as "rank. nickname score".
            await<LeaderBoardEntryPaginationResult>("entries $page", { r -> r.list!!.map { "${it.rank}. ${it.profileNickname} ${it.score}" } }) { leaderBoard.getEntriesForLeaderBoard(board.id, page, it) }
        }

        val badges = sdk.badges()
        // The first page is kept because its badge ids are what the progress request asks about.
        val first = await<LLPaginatedResult<Badge>>("application badges FIRST", { r -> r.results!!.map { it.name } }) { badges.getApplicationBadges(MelmeTixPagination.FIRST, it) }!!
        await<LLPaginatedResult<Badge>>("application badges NEXT", { r -> r.results!!.map { it.name } }) { badges.getApplicationBadges(MelmeTixPagination.NEXT, it) }
        // Sent with the SDK's own token as bearer, so the answer is the SDK user's profile; its id
        // and subscribe_channel are used below.
        val me = http("GET", api("applications/${FamilyApplication.MELMETIX_CLIENT_ID}/profile/"), bearer = token)
        await<List<BadgeProgress>>("my badge progress", { r -> r.map { "${it.badge.name} ${it.currentRewardAmount}/${it.badge.rewardItemThreshold} earned=${it.isEarned}" } }) {
            badges.getProfileBadgeProgress(me["id"].asString, first.results!!.map { it.id }, it)
        }

        val rewards = sdk.rewards()
        val events = mutableListOf<String>()
        rewards.subscribeToRewardEvents(object : ChannelEventListener {
            override fun onChannelEvent(channel: String, event: String) { events += "$channel: $event" }
        })
        // Two or more subscribe requests for the user's channel mean the client has polled past
        // its first timetoken; sending the gift before that could lose the event.
        waitFor { subscribed(server, me["subscribe_channel"].asString) }
        val other = viewers[0]["id"].asString
        // Hand-built body: 10 of the leaderboard's reward item, sent to the SDK user.
        val gift = "{\"recipient_profile_id\":\"${me["id"].asString}\",\"reward_item_id\":\"${board.rewardItem.id}\",\"reward_item_amount\":10}"
        // Made as the first viewer, with that viewer's token at that viewer's transfer URL.
        http("POST", viewers[0]["reward_item_transfer_url"].asString, gift, viewers[0]["access_token"].asString)
        waitFor { events.isNotEmpty() }
        println("subscribed to reward events; another viewer sends me 10 points, the stand-in's event reaches the listener: ${events[0]}")
        // The recipient is the first viewer, so both transfers below go the opposite way from the
        // gift.
        await<TransferRewardItem>("transfer 30 points", { "${it.rewardItemAmount} ${it.rewardItemName} to ${it.recipientProfileId}" }) { rewards.transferAmountToProfileId(board.rewardItem.id, 30, other, it) }
        // Uses the default show, so the whole result, or the error text, is printed.
        await<TransferRewardItem>("transfer 500 points") { rewards.transferAmountToProfileId(board.rewardItem.id, 500, other, it) }
        await<LeaderBoardEntry>("entry of the recipient") { leaderBoard.getLeaderBoardEntryForProfile(board.id, other, it) }
        await<LeaderBoardEntry>("my entry") { leaderBoard.getLeaderBoardEntryForCurrentUserProfile(board.id, it) }
        // Default params carry no transfer type and print as "all"; the second asks only for
        // RECEIVED transfers.
        for (params in listOf(RewardItemTransferRequestParams(), RewardItemTransferRequestParams(RewardItemTransferType.RECEIVED))) {
            await<LLPaginatedResult<TransferRewardItem>>("transfers ${params.transferType ?: "all"}", { r -> r.results!!.map { "${it.rewardItemAmount} to ${it.recipientProfileId}" } }) {
                rewards.getRewardItemTransfers(params, MelmeTixPagination.FIRST, it)
            }
        }
        for (page in listOf(MelmeTixPagination.FIRST, MelmeTixPagination.NEXT)) {
            await<LLPaginatedResult<RewardTransaction>>("transactions $page", { r -> r.results!!.map { "${it.rewardActionKey} ${it.rewardItemAmount} ${it.rewardItemName}" } }) { rewards.getRewardTransactions(page, it) }
        }
        // null options list every key; the second lists only ACTIVE ones.
        for (options in listOf(null, GetRedemptionKeyRequestOptions(RedemptionKeyStatus.ACTIVE))) {
            await<LLPaginatedResult<RedemptionKey>>("redemption keys ${options?.status ?: "all"}", { r -> "${r.count}: " + r.results!!.map { "${it.code} ${it.status}" } }) {
                rewards.getRedemptionKeys(MelmeTixPagination.FIRST, options, it)
            }
        }
        rewards.unsubscribeFromRewardEvents()
        ShadowLooper.idleMainLooper() // runs the unsubscribe
        // Cleared only after the unsubscribe has run, so anything counted below arrived after it.
        events.clear()
        // The same gift as before, from the same viewer.
        http("POST", viewers[0]["reward_item_transfer_url"].asString, gift, viewers[0]["access_token"].asString)
        val end = System.currentTimeMillis() + 1_000
        // The condition depends only on time, so this just runs the main looper for one second,
        // giving a late event the chance to reach the listener; the expected count is 0.
        waitFor { System.currentTimeMillis() > end }
        println("unsubscribed from reward events; 10 more points from the viewer reach no listener: ${events.size} events")
    }



    /**
     * For example, api("badges/") gives the server's URL for its EngagementModule host with path
     * "/api/v1/badges/".
     */
    private fun api(path: String) = server.urlFor(EngagementModule.HOST, "/api/v1/$path")
}
