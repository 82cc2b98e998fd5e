/*
 * Runs chat calls that need only the current user and SDK configuration. It gets both by
 * collecting configurationUserPairFlow on a main-thread scope. Most calls go through
 * withRepository, which builds a fresh ChatRepository from the user's token and id and the
 * configuration's real-time settings, then runs the request with it. Member lists, mute status,
 * block lookup and unblocking hand the flow to separate collector objects and pass this client
 * along. Results reach callers only through their callbacks; the public methods themselves return
 * at once.
 */
package com.melmetix.engagementsdk.chat

import com.google.gson.JsonObject
import com.melmetix.engagementsdk.AnalyticsService
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.chat.data.remote.ChatRoomMemberListResponse
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination
import com.melmetix.engagementsdk.chat.data.remote.PinMessageInfo
import com.melmetix.engagementsdk.chat.data.repository.ChatRepository
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.services.network.map
import com.melmetix.engagementsdk.publicapis.BlockedInfo
import com.melmetix.engagementsdk.publicapis.ChatUserMuteStatus
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage
import com.melmetix.engagementsdk.publicapis.MelmeTixEmptyResponse
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The chat calls that need no chat session: rooms, members, pins, mutes and blocks. Each call
 * waits for the SDK's configuration and user, then answers its callback on the main thread.
 */
class InternalMelmeTixChatClient internal constructor(
    internal val configurationUserPairFlow: Flow<Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>>,
    internal val analyticsService: AnalyticsService?
) {
    /**
     * SupervisorJob keeps one failing call from cancelling the others launched on this scope.
     */
    internal val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Shared by every call: its gson turns the pin payload into JSON, and the collectors given
     * this client can reach it.
     */
    internal val dataClient = EngagementDataClientImpl()

    /** The last page of members loaded for each room, whose links NEXT and PREVIOUS follow. */
    internal val chatRoomMemberListMap = ConcurrentHashMap<String, ChatRoomMemberListResponse>()

    fun getMembersOfChatRoom(
        chatRoomId: String,
        pagination: MelmeTixPagination,
        callback: MelmeTixCallback<List<MelmeTixUser>>
    ) {
        uiScope.launch {
            // Collection is delegated to ChatRoomMembersCollector with this client, the room id,
            // the page wanted and the callback.
            configurationUserPairFlow.collect(ChatRoomMembersCollector(this@InternalMelmeTixChatClient, chatRoomId, pagination, callback))
        }
    }

    /** Whether the current user is muted in the room. */
    fun getProfileMutedStatus(chatRoomId: String, callback: MelmeTixCallback<ChatUserMuteStatus>) {
        uiScope.launch {
            // The room is fetched for each pair the flow emits, so the collector receives a Result
            // of the room rather than the pair.
            configurationUserPairFlow
                .map { (user, configuration) ->
                    repository(user, configuration).fetchChatRoom(chatRoomId, configuration.chatRoomDetailUrlTemplate)
                }
                .collect(ProfileMutedStatusCollector(this@InternalMelmeTixChatClient, callback))
        }
    }

    /** The current user's block of profileId; no result when there is none. */
    fun getProfileBlockInfo(profileId: String, callback: MelmeTixCallback<BlockedInfo>) {
        uiScope.launch {
            configurationUserPairFlow.collect(ProfileBlockInfoCollector(this@InternalMelmeTixChatClient, profileId, callback))
        }
    }

    /** Removes the block of the given id (BlockedInfo.id). */
    fun unBlockProfile(blockId: String, callback: MelmeTixCallback<MelmeTixEmptyResponse>) {
        uiScope.launch {
            configurationUserPairFlow.collect(UnBlockProfileCollector(this@InternalMelmeTixChatClient, blockId, callback))
        }
    }

    /**
     * The API's room is mapped by toInfo to its id, title, visibility and custom data before
     * reaching the callback.
     */
    fun createChatRoom(title: String?, visibility: Visibility?, callback: MelmeTixCallback<ChatRoomInfo>) =
        withRepository { repository, configuration ->
            callback.processResult(
                repository.createChatRoom(configuration.createChatRoomUrl, title, visibility).map { it.toInfo() }
            )
        }

    fun updateChatRoom(
        chatRoomId: String,
        title: String?,
        visibility: Visibility?,
        callback: MelmeTixCallback<ChatRoomInfo>
    ) = withRepository { repository, configuration ->
        val url = configuration.chatRoomDetailUrlTemplate.replace("{chat_room_id}", chatRoomId)
        // With a template ending in /chat-rooms/{chat_room_id}/ and id abc, the PUT goes to
        // /chat-rooms/abc/.
        callback.processResult(repository.updateChatRoom(url, title, visibility).map { it.toInfo() })
    }

    /** Takes the current user out of the room's members. */
    fun deleteCurrentUserFromChatRoom(chatRoomId: String, callback: MelmeTixCallback<MelmeTixEmptyResponse>) =
        withRepository { repository, configuration ->
            val room = repository.fetchChatRoom(chatRoomId, configuration.chatRoomDetailUrlTemplate)
            // Two requests: the room is fetched first to learn its memberships URL. A failed fetch
            // is passed to the callback as is, and no delete is sent.
            callback.processResult(
                when (room) {
                    is Result.Success -> repository.deleteCurrentUserFromChatRoom(room.data.membershipsUrl)
                    is Result.Error -> room
                }
            )
        }

    fun pinMessage(
        messageId: String,
        chatRoomId: String,
        chatMessagePayload: MelmeTixChatMessage,
        callback: MelmeTixCallback<PinMessageInfo>
    ) = withRepository { repository, configuration ->
        val body = JsonObject().apply {
            // The payload is serialised with the data client's Gson, so its field names follow
            // that instance's settings.
            addProperty("message_id", messageId)
            addProperty("chat_room_id", chatRoomId)
            add("message_payload", dataClient.gson.toJsonTree(chatMessagePayload))
        }.toString()
        // The API's pin is converted to PinMessageInfo, whose nested message becomes a
        // MelmeTixChatMessage.
        callback.processResult(repository.pinMessage(configuration.pinnedMessageUrl, body).map { it.toPinMessageInfo() })
    }

    /** Unpins by the id of the pin (PinMessageInfo.id). */
    fun unPinMessage(pinMessageInfoId: String, callback: MelmeTixCallback<MelmeTixEmptyResponse>) =
        withRepository { repository, configuration ->
            callback.processResult(repository.unPinMessage("${configuration.pinnedMessageUrl}$pinMessageInfoId/"))
        }

    /**
     * Launches on uiScope and runs block for each pair the flow emits, each time with a new
     * repository. It returns before any request is made.
     */
    private fun withRepository(block: suspend (ChatRepository, EngagementSDK.SdkConfiguration) -> Unit) {
        uiScope.launch {
            configurationUserPairFlow.collect { (user, configuration) -> block(repository(user, configuration), configuration) }
        }
    }

    /**
     * A new ChatRepository per call, so nothing such as a listener or real-time client carries
     * over between calls.
     */
    private fun repository(user: MelmeTixUser, configuration: EngagementSDK.SdkConfiguration) = ChatRepository(
        configuration.pubNubKey,
        user.accessToken,
        user.id,
        analyticsService,
        configuration.pubnubPublishKey,
        configuration.pubnubOrigin,
        configuration.pubnubHeartbeatInterval,
        configuration.pubnubPresenceTimeout
    )
}
