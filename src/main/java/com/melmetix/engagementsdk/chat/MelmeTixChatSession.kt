package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.ChatRoomListener
import com.melmetix.engagementsdk.MessageListener
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage

/** A chat session: connects to one room at a time, and sends and lists its messages. */
interface MelmeTixChatSession {
    /** Loads the room, then its latest messages (to the message listener). */
    fun connectToChatRoom(chatRoomId: String, callback: MelmeTixCallback<Unit>? = null)

    fun setMessageListener(messageListener: MessageListener)

    fun setChatRoomListener(chatRoomListener: ChatRoomListener)

    /**
     * Sends a text message, or an image message when imageUrl (a content: or http(s) URL) is
     * given; the sent message reaches MessageListener.onNewMessage, a failure onErrorMessage.
     */
    fun sendChatMessage(
        message: String?,
        imageUrl: String? = null,
        imageWidth: Int? = null,
        imageHeight: Int? = null
    )

    /** Posts a message that carries the app's own data. */
    fun sendCustomChatMessage(customData: String, callback: MelmeTixCallback<MelmeTixChatMessage>)

    /** Loads the next page of older messages (to MessageListener.onHistoryMessage). */
    fun loadNextHistory()

    /** The number of messages of the room since startTimestamp (ms since the epoch). */
    fun getMessageCount(startTimestamp: Long, callback: MelmeTixCallback<Byte>)

    fun reportMessage(message: MelmeTixChatMessage)

    fun close()
}
