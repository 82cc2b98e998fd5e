package com.melmetix.engagementsdk.widget.services.messaging

import com.google.gson.JsonElement
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.core.utils.ServerUrl
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.UserId
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Receives the events of the real-time channels it is subscribed to. */
interface ChannelEventListener {
    fun onChannelEvent(channel: String, event: String)
}

/**
 * The listeners of each real-time channel, such as a profile's subscribe_channel. Each channel is
 * subscribed over a real-time client with the user's keys while it has a listener; each event
 * (its JSON text) reaches the channel's listeners on the main thread.
 */
object MelmeTixEventMessagingService {
    private val listeners = ConcurrentHashMap<String, MutableSet<ChannelEventListener>>()
    private val clients = ConcurrentHashMap<String, PubNub>()
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /** Returns once the channel is subscribed (at once if it already was, or has no real-time key). */
    suspend fun subscribeWidgetChannel(
        channel: String,
        listener: ChannelEventListener,
        user: MelmeTixUser,
        configuration: EngagementSDK.SdkConfiguration
    ) {
        listeners.getOrPut(channel) { CopyOnWriteArraySet() }.add(listener)
        val subscribeKey = configuration.pubNubKey ?: return
        if (clients.containsKey(channel)) return
        val client = realtimeClient(
            subscribeKey, configuration.pubnubPublishKey, user.accessToken, user.id, configuration.pubnubOrigin,
            configuration.pubnubHeartbeatInterval, configuration.pubnubPresenceTimeout
        )
        clients[channel] = client
        client.subscribeTo(channel) { event ->
            mainScope.launch { listeners[channel]?.forEach { it.onChannelEvent(channel, event.toString()) } }
        }
    }

    /** The channel is unsubscribed when its last listener goes. */
    fun unsubscribeWidgetChannel(channel: String, listener: ChannelEventListener) {
        val left = listeners[channel]?.apply { remove(listener) }
        if (left.isNullOrEmpty()) {
            clients.remove(channel)?.close()
        }
    }
}

/**
 * A real-time (PubNub) client: the configuration's keys and origin, the user's access token as its
 * auth key and profile id as its user id. It uses https, or plain http where the stub.url setting
 * sends every server to a stand-in on this machine.
 */
internal fun realtimeClient(
    subscribeKey: String,
    publishKey: String?,
    authKey: String,
    uuid: String,
    origin: String?,
    heartbeatInterval: Int,
    presenceTimeout: Int
) = PubNub(PNConfiguration(UserId(uuid)).apply {
    setSubscribeKey(subscribeKey)
    setPublishKey(publishKey)
    setAuthKey(authKey)
    origin?.let { setOrigin(it) }
    setSecure(System.getProperty(ServerUrl.SETTING).isNullOrEmpty())
    setPresenceTimeoutWithCustomInterval(presenceTimeout, heartbeatInterval)
})

/**
 * Subscribes to the channel and hands each message on it to onEvent, on the client's thread.
 * Returns once the subscription is up, or has failed, so that no later event is missed.
 */
internal suspend fun PubNub.subscribeTo(channel: String, onEvent: (JsonElement) -> Unit) {
    val answered = CompletableDeferred<Unit>()
    addListener(object : SubscribeCallback.BaseSubscribeCallback() {
        override fun status(pubnub: PubNub, status: PNStatus) {
            answered.complete(Unit)
        }

        override fun message(pubnub: PubNub, message: PNMessageResult) = onEvent(message.message)
    })
    subscribe().channels(listOf(channel)).execute()
    answered.await()
}

/** Leaves every channel and ends the client's threads. */
internal fun PubNub.close() {
    unsubscribeAll()
    destroy()
}
