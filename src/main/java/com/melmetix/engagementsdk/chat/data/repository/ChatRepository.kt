/*
 * Makes one user's chat requests and receives a connected room's real-time events. Sends go
 * through onChatMessageSend. It launches on a main-thread scope, sends one message at a time under
 * a mutex, and reports the result to messageListener. Incoming channel events are parsed in
 * onRoomEvent and passed to the same listener. Whether realtime is set decides who delivers a sent
 * message. With a channel, it arrives from the channel; without one, it is handed to the listener
 * straight after the send.
 */
package com.melmetix.engagementsdk.chat.data.repository

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.melmetix.engagementsdk.AnalyticsService
import com.melmetix.engagementsdk.EpochTime
import com.melmetix.engagementsdk.MessageListener
import com.melmetix.engagementsdk.chat.ChatEventListener
import com.melmetix.engagementsdk.chat.ChatMessage
import com.melmetix.engagementsdk.chat.Visibility
import com.melmetix.engagementsdk.chat.data.remote.ChatRoom
import com.melmetix.engagementsdk.chat.data.remote.PubnubChatEventType
import com.melmetix.engagementsdk.chat.data.remote.PubnubChatMessage
import com.melmetix.engagementsdk.chat.data.remote.PubnubPinMessageInfo
import com.melmetix.engagementsdk.chat.pinMessageRemoteCall
import com.melmetix.engagementsdk.chat.unPinMessageRemoteCall
import com.melmetix.engagementsdk.core.data.respository.BaseRepository
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.services.network.remoteRequest
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage
import com.melmetix.engagementsdk.publicapis.MelmeTixEmptyResponse
import com.melmetix.engagementsdk.widget.services.messaging.close
import com.melmetix.engagementsdk.widget.services.messaging.realtimeClient
import com.melmetix.engagementsdk.widget.services.messaging.subscribeTo
import com.pubnub.api.PubNub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The chat calls of one user (authKey is the user's access token, uuid the profile id). Messages
 * are sent over the API's REST calls; a connected room's events come over its real-time channel,
 * with the configuration's real-time keys.
 */
internal class ChatRepository(
    val subscribeKey: String?,
    val authKey: String,
    val uuid: String,
    private val analyticsService: AnalyticsService?,
    val publishKey: String?,
    val origin: String?,
    val heartbeatInterval: Int,
    val presenceTimeout: Int
) : BaseRepository(), ChatEventListener {

    /** Receives the room's events, and the error of a send. */
    var messageListener: MessageListener? = null
    /**
     * Main dispatcher, so listener calls from sends and channel events run on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /** The real-time client of the connected room's channel. */
    private var realtime: PubNub? = null

    /** Subscribes to the room's channel; returns once the subscription is up. */
    suspend fun subscribe(channel: String?) {
        // Without a subscribe key or a channel, no client is made and realtime stays null. Sent
        // messages then go straight to the listener.
        if (subscribeKey == null || channel == null) return
        // kept before the wait, so that an unsubscribe meanwhile ends it
        realtime = realtimeClient(subscribeKey, publishKey, authKey, uuid, origin, heartbeatInterval, presenceTimeout)
        // Each event is handled in a new coroutine on the main scope rather than on the client's
        // own thread.
        realtime?.subscribeTo(channel) { event -> scope.launch { onRoomEvent(event.asJsonObject) } }
    }

    /**
     * After this, realtime is null, so later sent messages are delivered to the listener directly.
     */
    fun unsubscribe() {
        realtime?.close()
        realtime = null
    }

    /** An event of the room's channel: {"event": NAME, "payload": {...}}. */
    private fun onRoomEvent(event: JsonObject) {
        // An event needs both a payload and a string event name. Names other than the three
        // handled here and the message event types are ignored.
        val payload: JsonElement = event.get("payload")
        when (val name = event.get("event").asString) {
            "message-deleted" -> messageListener?.onDeleteMessage(payload.asJsonObject.get("id").asString)
            "message-pinned" -> messageListener?.onPinMessage(
                dataClient.gson.fromJson(payload, PubnubPinMessageInfo::class.java).toPinMessageInfo()
            )
            "message-unpinned" -> messageListener?.onUnPinMessage(payload.asJsonObject.get("id").asString)
            else -> if (PubnubChatEventType.values().any { it.key == name }) {
                messageListener?.onNewMessage(
                    dataClient.gson.fromJson(payload, PubnubChatMessage::class.java).toMelmeTixChatMessage()
                )
            }
        }
    }

    /** Sends one message at a time, so that messages reach the room in the order sent. */
    private val sending = Mutex()

    /**
     * Returns at once; the send and its report run later on the main scope. A failure carries the
     * message's clientMessageId so the caller can match it to what was sent, or an empty text if
     * the exception has none.
     */
    override fun onChatMessageSend(messageUrl: String, chatMessage: ChatMessage, timeData: EpochTime) {
        scope.launch {
            when (val result = sending.withLock { sendMessage(messageUrl, chatMessage, timeData) }) {
                is Result.Success -> {
                    // A message without an id is tracked with an empty id.
                    analyticsService?.trackMessageSent(result.data.id ?: "", result.data.message)
                    // with a channel, the message reaches the listener from there, as everyone's do
                    if (realtime == null) messageListener?.onNewMessage(result.data.toMelmeTixChatMessage())
                }
                is Result.Error -> messageListener?.onErrorMessage(
                    result.exception.message ?: "", chatMessage.clientMessageId
                )
            }
        }
    }

    /**
     * The body is the message's JSON for the given time, posted with the user's access token.
     * Failures come back as a Result.Error from safeRemoteApiCall.
     */
    suspend fun sendMessage(url: String, chatMessage: ChatMessage, timeData: EpochTime): Result<PubnubChatMessage> =
        safeRemoteApiCall({
            sendMessageRemoteCall(
                url.toHttpUrl(), RequestType.POST, json(chatMessage.toSendMessageJson(timeData)),
                authKey, dataClient, false
            )
        })

    suspend fun postApi(url: String, body: String): Result<MelmeTixChatMessage> = safeRemoteApiCall({
        postApiRemoteCall(url.toHttpUrl(), RequestType.POST, json(body), authKey, dataClient, false)
    })

    suspend fun pinMessage(url: String, body: String): Result<PubnubPinMessageInfo> = safeRemoteApiCall({
        pinMessageRemoteCall(url.toHttpUrl(), RequestType.POST, json(body), authKey, dataClient, false)
    })

    /**
     * A DELETE with no body; the pin is named by the URL alone.
     */
    suspend fun unPinMessage(url: String): Result<MelmeTixEmptyResponse> = safeRemoteApiCall({
        unPinMessageRemoteCall(url.toHttpUrl(), RequestType.DELETE, null, authKey, dataClient, false)
    })

    /**
     * The room id replaces the {chat_room_id} placeholder in the template.
     */
    suspend fun fetchChatRoom(chatRoomId: String, chatRoomTemplateUrl: String): Result<ChatRoom> =
        dataClient.remoteRequest(chatRoomTemplateUrl.replace("{chat_room_id}", chatRoomId), accessToken = authKey)

    suspend fun createChatRoom(url: String, title: String?, visibility: Visibility?): Result<ChatRoom> =
        safeRemoteApiCall({
            createChatRoomCall(
                dataClient, url.toHttpUrl(), RequestType.POST, json(roomJson(title, visibility)),
                authKey, false
            )
        })

    suspend fun updateChatRoom(url: String, title: String?, visibility: Visibility?): Result<ChatRoom> =
        safeRemoteApiCall({
            updateChatRoomRemoteCall(url.toHttpUrl(), RequestType.PUT, json(roomJson(title, visibility)), authKey, dataClient, false)
        })

    suspend fun deleteCurrentUserFromChatRoom(membershipsUrl: String): Result<MelmeTixEmptyResponse> =
        safeRemoteApiCall({
            deleteCurrentUserFromChatRoomCall(
                dataClient, membershipsUrl.toHttpUrl(), RequestType.DELETE, null, authKey, false
            )
        })

    /**
     * Gson writes a null title or visibility as JSON null. A visibility is sent as its constant
     * name in lower case.
     */
    private fun roomJson(title: String?, visibility: Visibility?) = JsonObject().apply {
        addProperty("title", title)
        addProperty("visibility", visibility?.name?.lowercase())
    }.toString()

    /**
     * Every request body built here is sent as UTF-8 JSON.
     */
    private fun json(body: String) = body.toRequestBody("application/json; charset=utf-8".toMediaType())
}
