/*
 * Answers leaderboard queries: a leaderboard's details, pages of its entries, and one profile's
 * entry. Each public call launches a coroutine on uiScope that collects configurationUserPairFlow
 * and runs its request for every configuration and user the flow emits. Entry pages are queued in
 * leaderBoardEntryPaginationQueue, and one is started only while isQueueProcess is false. Both
 * profile-entry calls first fetch the leaderboard resource from the configuration's detail URL,
 * then follow the entry URL that the resource gives.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination
import com.melmetix.engagementsdk.core.data.models.LeaderBoard
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntry
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntryPaginationResult
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntryResult
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.Queue
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The leaderboard calls: details, entries page by page, and the entry of a profile. Each call
 * waits for the SDK's configuration and user, then answers its callback on the main thread.
 */
class InternalMelmeTixLeaderBoardClient internal constructor(
    private val configurationUserPairFlow: Flow<Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>>
) {
    /**
     * The main dispatcher puts each callback on the main thread; SupervisorJob keeps one failed
     * call from cancelling the others in this scope.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    internal val dataClient = EngagementDataClientImpl()

    /** The last page of entries loaded for each leaderboard, whose links NEXT and PREVIOUS follow. */
    internal val leaderBoardEntryResult = HashMap<String, LeaderBoardEntryResult>()

    /** Entry pages asked for, loaded one at a time so each follows the page loaded before it. */
    internal val leaderBoardEntryPaginationQueue =
        Queue<Pair<MelmeTixPagination, Pair<String, MelmeTixCallback<LeaderBoardEntryPaginationResult>>>>()
    /**
     * Set by getEntries when a page load starts; while it is true, getEntriesForLeaderBoard only
     * queues its request.
     */
    internal var isQueueProcess = false

    fun getLeaderBoardDetails(leaderBoardId: String, callback: MelmeTixCallback<LeaderBoard>) {
        uiScope.launch {
            // collect runs the block for each pair the flow emits, so the details are fetched
            // again whenever a new pair arrives.
            configurationUserPairFlow.collect { (_, configuration) ->
                fetchLeaderBoardDetails(configuration, leaderBoardId, this@InternalMelmeTixLeaderBoardClient, callback)
            }
        }
    }

    /** The first page of a leaderboard's entries, or the page after or before the last one loaded. */
    fun getEntriesForLeaderBoard(
        leaderBoardId: String,
        pagination: MelmeTixPagination,
        callback: MelmeTixCallback<LeaderBoardEntryPaginationResult>
    ) {
        // Queuing before dequeuing means that, when idle, the oldest waiting request starts, which
        // may be an earlier one rather than this one.
        leaderBoardEntryPaginationQueue.enqueue(pagination to (leaderBoardId to callback))
        if (!isQueueProcess) {
            leaderBoardEntryPaginationQueue.dequeue()?.let { getEntries(it) }
        }
    }

    internal fun getEntries(pair: Pair<MelmeTixPagination, Pair<String, MelmeTixCallback<LeaderBoardEntryPaginationResult>>>) {
        // Set before launching, so that a call made right after this one on the same thread sees
        // the flag and only queues.
        isQueueProcess = true
        uiScope.launch {
            configurationUserPairFlow.collect { (_, configuration) ->
                LeaderBoardEntriesLoader(pair, configuration, this@InternalMelmeTixLeaderBoardClient).load()
            }
        }
    }

    /** The entry of the given profile on the leaderboard. */
    fun getLeaderBoardEntryForProfile(
        leaderBoardId: String,
        profileId: String,
        callback: MelmeTixCallback<LeaderBoardEntry>
    ) {
        uiScope.launch {
            configurationUserPairFlow.collect { (_, configuration) ->
                val leaderBoard = safeRemoteApiCall {
                    // Sent with no access token, so no Authorization header goes out; detailUrl
                    // runs inside safeRemoteApiCall, so a URL it cannot build becomes
                    // Result.Error.
                    getLeaderBoardEntryForProfileRemoteCall(detailUrl(configuration, leaderBoardId), RequestType.GET, null, null, dataClient, false)
                }
                // return@collect ends only this emission's work after the error reaches the
                // callback; the flow keeps being collected.
                if (leaderBoard is Result.Error) return@collect callback.processResult(leaderBoard)
                // Every {profile_id} in the template is replaced; for example
                // ".../entries/{profile_id}/" with profileId "p1" gives ".../entries/p1/".
                val url = (leaderBoard as Result.Success).data.entry_detail_url_template.replace("{profile_id}", profileId)
                callback.processResult(safeRemoteApiCall {
                    getLeaderBoardEntryRemoteCall(url.toHttpUrl(), RequestType.GET, null, null, dataClient, false)
                })
            }
        }
    }

    /** The current user's entry on the leaderboard; no result when it has none. */
    fun getLeaderBoardEntryForCurrentUserProfile(leaderBoardId: String, callback: MelmeTixCallback<LeaderBoardEntry>) {
        uiScope.launch {
            configurationUserPairFlow.collect { (user, configuration) ->
                val leaderBoard = safeRemoteApiCall {
                    LeaderBoardResourceRemoteCall(detailUrl(configuration, leaderBoardId), RequestType.GET, null, null, dataClient, false).execute()
                }
                if (leaderBoard is Result.Error) return@collect callback.processResult(leaderBoard)
                // The user's entry is found by filtering the entries list with a profile_id query
                // parameter rather than through the detail template.
                val entriesUrl = (leaderBoard as Result.Success).data.entries_url.toHttpUrl().newBuilder()
                    .addQueryParameter("profile_id", user.id).build()
                val entries = safeRemoteApiCall {
                    LeaderBoardEntryResultRemoteCall(entriesUrl, RequestType.GET, null, user.accessToken, dataClient, false).execute()
                }
                // A success with a null or empty results list answers onResponse(null, null),
                // meaning the user has no entry; otherwise the first result is given.
                when (entries) {
                    is Result.Success -> callback.onResponse(entries.data.results?.firstOrNull(), null)
                    is Result.Error -> callback.processResult(entries)
                }
            }
        }
    }

    /**
     * Replaces {leaderboard_id}, so ".../leaderboards/{leaderboard_id}/" with id "42" gives
     * ".../leaderboards/42/"; a null template turns into the text "null", which toHttpUrl rejects
     * by throwing.
     */
    private fun detailUrl(configuration: EngagementSDK.SdkConfiguration, leaderBoardId: String) =
        configuration.leaderboardDetailUrlTemplate?.replace("{leaderboard_id}", leaderBoardId).toString().toHttpUrl()
}
