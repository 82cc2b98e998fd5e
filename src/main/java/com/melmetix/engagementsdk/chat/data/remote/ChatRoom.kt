package com.melmetix.engagementsdk.chat.data.remote

import com.melmetix.engagementsdk.chat.ChatRoomInfo
import com.melmetix.engagementsdk.chat.Visibility

/** A chat room as the API sends it, with the URLs of everything that belongs to it. */
data class ChatRoom(
    val id: String,
    val url: String?,
    val title: String?,
    val visibility: Visibility?,
    val customData: String?,
    val createdAt: String?,
    val membershipsUrl: String,
    val messagesUrl: String,
    val customMessagesUrl: String,
    val messageCountUrl: String,
    val uploadUrl: String,
    val reportMessageUrl: String,
    val mutedStatusUrlTemplate: String?,
    val stickerPacksUrl: String,
    val reactionPacksUrl: String,
    /** The real-time channel of the room's events. */
    val channel: String?
) {
    fun toInfo() = ChatRoomInfo(id, title, visibility, customData)
}
