/*
 * Holds one chat message and builds the two JSON bodies the server takes: a send body with the
 * client id, the event key, text, image fields and program time, and a report body with room,
 * message id, sender and text. Gson's addProperty writes a null value as JSON null, so missing
 * fields appear as null, not left out.
 */
package com.melmetix.engagementsdk.chat

import com.google.gson.JsonObject
import com.melmetix.engagementsdk.EpochTime
import com.melmetix.engagementsdk.chat.data.remote.PubnubChatEventType

/** A message on its way to the server: sent, or reported. */
data class ChatMessage(
    var messageEvent: PubnubChatEventType,
    var message: String?,
    var clientMessageId: String,
    var imageUrl: String? = null,
    var image_width: Int? = null,
    var image_height: Int? = null,
    var id: String? = null,
    var senderId: String? = null,
    var chatRoomId: String? = null
) {
    fun toSendMessageJson(timeData: EpochTime): String = JsonObject().apply {
        addProperty("client_message_id", clientMessageId)
        addProperty("message_event", messageEvent.key)
        addProperty("message", message)
        addProperty("image_url", imageUrl)
        addProperty("image_width", image_width)
        addProperty("image_height", image_height)
        // The program time in milliseconds, so EpochTime(5000) is sent as 5000.
        addProperty("program_date_time", timeData.timeSinceEpochInMs)
    }.toString()

    fun toReportMessageJson(): String = JsonObject().apply {
        addProperty("chat_room_id", chatRoomId)
        addProperty("message_id", id)
        addProperty("profile_id", senderId)
        addProperty("message", message)
    }.toString()
}

/** Receives the messages a chat session sends. */
interface ChatEventListener {
    /**
     * ChatSession passes the connected room's messagesUrl as messageUrl.
     */
    fun onChatMessageSend(messageUrl: String, chatMessage: ChatMessage, timeData: EpochTime)
}
