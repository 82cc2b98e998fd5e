/*
 * Runs a chat session for one room at a time on a main-thread scope. connectToChatRoom fetches the
 * room and, for the configuration and user the flow emits, replaces the real-time repository,
 * subscribes it to the room's channel, refreshes the room's URLs, tells the room listener and the
 * callback, then loads the first history page. Sending, custom messages, counts and reports read
 * currentChatRoom and currentUser, so before a connect they answer NOT_CONNECTED or do nothing.
 * close unsubscribes and cancels the scope.
 */
package com.melmetix.engagementsdk.chat

import android.content.Context
import com.google.gson.JsonObject
import com.melmetix.engagementsdk.AnalyticsService
import com.melmetix.engagementsdk.ChatRoomListener
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.MessageListener
import com.melmetix.engagementsdk.chat.data.remote.ChatRoom
import com.melmetix.engagementsdk.chat.data.remote.PubnubChatEventType
import com.melmetix.engagementsdk.chat.data.remote.PubnubChatListCountResponse
import com.melmetix.engagementsdk.chat.data.remote.PubnubChatMessage
import com.melmetix.engagementsdk.chat.data.repository.ChatRepository
import com.melmetix.engagementsdk.chat.services.network.ChatDataClientImpl
import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.services.network.remoteRequest
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The chat session [EngagementSDK.createChatSession] gives. It connects to one room at a time;
 * calls that need a room answer with an error until one is connected.
 */
class ChatSession internal constructor(
    private val clientId: String,
    internal val applicationContext: Context,
    private val timecodeGetter: EngagementSDK.TimecodeGetter,
    userConfigurationFlow: Flow<Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>>,
    private val analyticsService: AnalyticsService?
) : MelmeTixChatSession {
    internal val dataClient = ChatDataClientImpl()
    /**
     * SupervisorJob keeps one failing launch from cancelling the others; close cancels the whole
     * scope.
     */
    internal val contentSessionScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /** The configuration and the user; each emission also gives getChatRoom its URL template. */
    internal val configurationUserPairFlow = userConfigurationFlow.map { (user, configuration) ->
        dataClient.chatRoomDetailUrlTemplate = configuration.chatRoomDetailUrlTemplate
        // Swaps the pair to configuration first, the order the collectors in this class
        // destructure.
        configuration to user
    }
    /**
     * Set only after a fetched room and an emitted user; null means no room is connected.
     */
    internal var currentChatRoom: ChatRoom? = null
    private var currentUser: MelmeTixUser? = null
    internal var chatClient: ChatRepository? = null
    val chatViewModel = ChatViewModel()
    private var messageListener: MessageListener? = null
    private var chatRoomListener: ChatRoomListener? = null

    /** The next page of older messages; the first page once a room is connected. */
    private var historyUrl: String? = null

    override fun connectToChatRoom(chatRoomId: String, callback: MelmeTixCallback<Unit>?) {
        contentSessionScope.launch(block = ChatSessionFetchChatRoom(this, chatRoomId, object : MelmeTixCallback<ChatRoom>() {
            override fun onResponse(result: ChatRoom?, error: String?) {
                // A failed fetch only passes the error on; the previous room, repository and
                // history stay as they were.
                if (result == null) {
                    callback?.onResponse(null, error)
                    return
                }
                contentSessionScope.launch {
                    configurationUserPairFlow.collect { (configuration, user) ->
                        currentChatRoom = result
                        currentUser = user
                        // The old room's repository is unsubscribed first, so its channel stops
                        // delivering before the new one starts.
                        chatClient?.unsubscribe()
                        chatClient = ChatRepository(
                            configuration.pubNubKey, user.accessToken, user.id, analyticsService,
                            configuration.pubnubPublishKey, configuration.pubnubOrigin,
                            configuration.pubnubHeartbeatInterval, configuration.pubnubPresenceTimeout
                        ).also { it.messageListener = messageListener }
                        chatClient?.subscribe(result.channel)
                    }
                    // A second pass over the flow, made after the repository exists, with the
                    // collector built from the room's sticker, reaction and report URLs.
                    configurationUserPairFlow.collect(
                        ChatSessionUpdatingUrlsCollector(
                            this@ChatSession, clientId, result.stickerPacksUrl, result.reactionPacksUrl,
                            result.reportMessageUrl
                        )
                    )
                    chatRoomListener?.onChatRoomUpdate(result.toInfo())
                    callback?.onResponse(Unit, null)
                    // For example, a messagesUrl of ".../messages/" gives
                    // ".../messages/?page_size=20" for the first page.
                    historyUrl = "${result.messagesUrl}?page_size=$HISTORY_PAGE_SIZE"
                    loadNextHistory()
                }
            }
        }))
    }

    override fun setMessageListener(messageListener: MessageListener) {
        this.messageListener = messageListener
        // Also passed to the current repository; a later connect copies the stored listener into
        // its new repository.
        chatClient?.messageListener = messageListener
    }

    override fun setChatRoomListener(chatRoomListener: ChatRoomListener) {
        this.chatRoomListener = chatRoomListener
    }

    override fun sendChatMessage(message: String?, imageUrl: String?, imageWidth: Int?, imageHeight: Int?) {
        // Read once, so the checks and the send all use the same room.
        val chatRoom = currentChatRoom
        // The random client id travels with any error, letting the listener match a failure to its
        // message.
        val chatMessage = ChatMessage(
            PubnubChatEventType.MESSAGE_CREATED, message, UUID.randomUUID().toString(), imageUrl,
            chatRoomId = chatRoom?.id
        )
        if (chatRoom == null) {
            messageListener?.onErrorMessage(NOT_CONNECTED, chatMessage.clientMessageId)
        } else if (imageUrl == null) {
            chatClient?.onChatMessageSend(chatRoom.messagesUrl, chatMessage, timecodeGetter.getTimecode())
        } else {
            // The image is read and uploaded off the main thread; a failure reaches the listener.
            val onFailure = CoroutineExceptionHandler { _, e ->
                contentSessionScope.launch {
                    messageListener?.onErrorMessage(e.message ?: e.toString(), chatMessage.clientMessageId)
                }
            }
            // The timecode is taken here, at send time, not after the upload; the handler
            // relaunches on contentSessionScope, so the listener hears of a failure on the main
            // thread.
            contentSessionScope.launch(
                Dispatchers.IO + onFailure,
                block = ChatSessionInternalSendMessage(
                    chatMessage, this, imageWidth, imageHeight, chatRoom.messagesUrl, timecodeGetter.getTimecode()
                )
            )
        }
    }

    override fun sendCustomChatMessage(customData: String, callback: MelmeTixCallback<MelmeTixChatMessage>) {
        // The early return works because onResponse returns Unit.
        val chatRoom = currentChatRoom ?: return callback.onResponse(null, NOT_CONNECTED)
        val body = JsonObject().apply { addProperty("custom_data", customData) }.toString()
        contentSessionScope.launch {
            // currentChatRoom and chatClient are set in the same connect step, so a room here
            // means a repository exists.
            callback.processResult(chatClient!!.postApi(chatRoom.customMessagesUrl, body))
        }
    }

    override fun loadNextHistory() {
        val url = historyUrl
        // Null means no room has connected yet or the last page's next was null; either way the
        // listener gets an empty list.
        if (url == null) {
            messageListener?.onHistoryMessage(emptyList())
            return
        }
        contentSessionScope.launch {
            val result = dataClient.remoteRequest<LLPaginatedResult<PubnubChatMessage>>(url, accessToken = currentUser?.accessToken)
            when (result) {
                is Result.Success -> {
                    // Advanced only on success, so after an error the next call asks for the same
                    // page again.
                    historyUrl = result.data.next
                    messageListener?.onHistoryMessage(result.data.results.orEmpty().map { it.toMelmeTixChatMessage() })
                }
                is Result.Error -> messageListener?.onErrorMessage(result.exception.message ?: "", "")
            }
        }
    }

    override fun getMessageCount(startTimestamp: Long, callback: MelmeTixCallback<Byte>) {
        // For example, startTimestamp 5000 asks for the room's messageCountUrl with "?since=5000".
        val chatRoom = currentChatRoom ?: return callback.onResponse(null, NOT_CONNECTED)
        contentSessionScope.launch {
            ChatSessionMessageCountCallback(callback).processResult(
                dataClient.remoteRequest<PubnubChatListCountResponse>(
                    "${chatRoom.messageCountUrl}?since=$startTimestamp", accessToken = currentUser?.accessToken
                )
            )
        }
    }

    override fun reportMessage(message: MelmeTixChatMessage) {
        // Without a report URL in chatViewModel nothing is sent and no one is told.
        val reportUrl = chatViewModel.reportUrl ?: return
        // A missing event becomes MESSAGE_CREATED and a missing client id an empty string.
        val chatMessage = ChatMessage(
            message.messageEvent ?: PubnubChatEventType.MESSAGE_CREATED, message.message,
            message.clientMessageId ?: "", id = message.id, senderId = message.senderId,
            chatRoomId = message.chatRoomId
        )
        contentSessionScope.launch {
            dataClient.reportMessage(reportUrl, chatMessage, currentUser?.accessToken)
        }
    }

    override fun close() {
        // Unsubscribed first; once the scope is cancelled, later launches in it never run, so the
        // session cannot be reused.
        chatClient?.unsubscribe()
        contentSessionScope.cancel()
    }

    private companion object {
        /**
         * Size of each history page requested.
         */
        const val HISTORY_PAGE_SIZE = 20
        const val NOT_CONNECTED = "Not connected to a chat room"
    }
}
