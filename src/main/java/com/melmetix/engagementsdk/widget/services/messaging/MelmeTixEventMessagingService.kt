package com.melmetix.engagementsdk.widget.services.messaging

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/** Receives the events of the real-time channels it is subscribed to. */
interface ChannelEventListener {
    fun onChannelEvent(channel: String, event: String)
}

/**
 * The listeners of each real-time channel, such as a profile's subscribe_channel. No real-time
 * client is in the build: whatever receives a channel's event hands it to publish, which passes it
 * to the listeners subscribed to that channel.
 */
object MelmeTixEventMessagingService {
    private val listeners = ConcurrentHashMap<String, MutableSet<ChannelEventListener>>()

    fun subscribeWidgetChannel(channel: String, listener: ChannelEventListener) {
        listeners.getOrPut(channel) { CopyOnWriteArraySet() }.add(listener)
    }

    fun unsubscribeWidgetChannel(channel: String, listener: ChannelEventListener) {
        listeners[channel]?.remove(listener)
    }

    fun publish(channel: String, event: String) {
        listeners[channel]?.forEach { it.onChannelEvent(channel, event) }
    }
}
