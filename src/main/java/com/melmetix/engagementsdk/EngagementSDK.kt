package com.melmetix.engagementsdk

import android.content.Context
import com.google.gson.JsonObject
import com.melmetix.engagementsdk.chat.ChatSession
import com.melmetix.engagementsdk.chat.InternalMelmeTixChatClient
import com.melmetix.engagementsdk.chat.MelmeTixChatSession
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.services.network.map
import com.melmetix.engagementsdk.core.services.network.remoteRequest
import com.melmetix.engagementsdk.core.utils.ServerUrl
import com.melmetix.engagementsdk.gamification.Badges
import com.melmetix.engagementsdk.gamification.InternalMelmeTixLeaderBoardClient
import com.melmetix.engagementsdk.gamification.Rewards
import com.melmetix.engagementsdk.publicapis.ErrorDelegate
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.video.MelmeTixVideoClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The SDK's entry point, one per application client id. At creation it loads the application's
 * configuration from the server, then the user: the profile of the access token the
 * accessTokenDelegate has saved, or else a new profile, whose token it hands to the delegate to
 * save. A failed load goes to the errorDelegate, and calls that need the user then get no answer.
 */
class EngagementSDK @JvmOverloads constructor(
    val clientId: String,
    val applicationContext: Context,
    private val accessTokenDelegate: AccessTokenDelegate? = null,
    private val errorDelegate: ErrorDelegate? = null,
    serverUrl: String = DEFAULT_SERVER_URL
) {
    /** Receives the chat events to track, when set (before the first chat call or session). */
    var analyticsService: AnalyticsService? = null

    private val sdkScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val dataClient = EngagementDataClientImpl()

    private val configurationLoad = sdkScope.async {
        dataClient.remoteRequest<SdkConfiguration>(ServerUrl.of("${serverUrl}applications/$clientId/"))
            .also(::reportError)
    }

    private val userLoad = sdkScope.async {
        when (val configuration = configurationLoad.await()) {
            is Result.Success -> loadUser(configuration.data).also(::reportError)
            is Result.Error -> configuration
        }
    }

    /** The user and the configuration, once both are loaded; nothing if either failed. */
    internal val configurationUserPairFlow: Flow<Pair<MelmeTixUser, SdkConfiguration>> = flow {
        val user = userLoad.await()
        val configuration = configurationLoad.await()
        if (user is Result.Success && configuration is Result.Success) {
            emit(user.data to configuration.data)
        }
    }

    private val chatClient by lazy { InternalMelmeTixChatClient(configurationUserPairFlow, analyticsService) }

    /** Rooms, members, pins, mutes and blocks. */
    fun chat(): InternalMelmeTixChatClient = chatClient

    private val leaderBoardClient by lazy { InternalMelmeTixLeaderBoardClient(configurationUserPairFlow) }
    private val badgesClient by lazy { Badges(configurationUserPairFlow) }
    private val rewardsClient by lazy { Rewards(configurationUserPairFlow) }

    /** Leaderboard details, entries and the entry of a profile. */
    fun leaderBoard(): InternalMelmeTixLeaderBoardClient = leaderBoardClient

    /** The application's badges and a profile's progress towards them. */
    fun badges(): Badges = badgesClient

    /** Reward item transfers, transactions, redemption keys and reward events. */
    fun rewards(): Rewards = rewardsClient

    fun createChatSession(timecodeGetter: TimecodeGetter): MelmeTixChatSession =
        ChatSession(clientId, applicationContext, timecodeGetter, configurationUserPairFlow, analyticsService)

    /** Makes nickname the user's name in chat: updates the user's profile and the user kept. */
    fun updateChatNickname(nickname: String, callback: MelmeTixCallback<MelmeTixUser>?) {
        sdkScope.launch {
            configurationUserPairFlow.collect { (user, _) ->
                val body = JsonObject().apply { addProperty("nickname", nickname) }.toString()
                val result = dataClient.remoteRequest<MelmeTixUser>(
                    user.url, RequestType.PATCH, body.toRequestBody("application/json".toMediaType()), user.accessToken
                ).map { user.apply { this.nickname = it.nickname } }
                callback?.processResult(result)
            }
        }
    }

    private val videoClient by lazy { MelmeTixVideoClient(configurationUserPairFlow) }

    /** Video rooms; the video plugin's sessions join them. */
    fun video(): MelmeTixVideoClient = videoClient

    private suspend fun loadUser(configuration: SdkConfiguration): Result<MelmeTixUser> {
        val accessToken = accessTokenDelegate?.getAccessToken()
        if (accessToken != null) {
            return dataClient.remoteRequest(configuration.profileUrl, accessToken = accessToken)
        }
        val created = dataClient.remoteRequest<MelmeTixUser>(
            configuration.profileUrl, RequestType.POST, "{}".toRequestBody("application/json".toMediaType())
        )
        if (created is Result.Success) {
            accessTokenDelegate?.storeAccessToken(created.data.accessToken)
        }
        return created
    }

    private fun reportError(result: Result<*>) {
        if (result is Result.Error) {
            errorDelegate?.onError(result.exception.message ?: result.exception.toString())
        }
    }

    /** Gives the position of the program being watched. */
    interface TimecodeGetter {
        fun getTimecode(): EpochTime
    }

    /** The application's configuration: its keys and the URLs of the API. */
    data class SdkConfiguration(
        val url: String,
        val name: String?,
        val clientId: String,
        val pubNubKey: String?,
        val pubnubPublishKey: String?,
        val pubnubOrigin: String?,
        val pubnubHeartbeatInterval: Int,
        val pubnubPresenceTimeout: Int,
        val profileUrl: String,
        val videoRoomDetailUrlTemplate: String,
        val chatRoomDetailUrlTemplate: String,
        val createChatRoomUrl: String,
        val pinnedMessageUrl: String,
        val leaderboardDetailUrlTemplate: String?,
        val profileDetailUrlTemplate: String,
        val badgesUrl: String?,
        val rewardTransactionsUrl: String?,
        val redemptionKeysUrl: String?
    )

    companion object {
        const val DEFAULT_SERVER_URL = "https://cf-blast.engagement.example/api/v1/"
    }
}
