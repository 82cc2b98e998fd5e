package com.melmetix.engagementsdk.chat.data.remote

import com.google.gson.annotations.SerializedName
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage

/** Which page of a list to load: the first, or the one after or before the last loaded. */
enum class MelmeTixPagination { FIRST, NEXT, PREVIOUS }

data class ChatRoomMembership(val id: String, val url: String?, val profile: MelmeTixUser?)

/** One page of a chat room's members. */
data class ChatRoomMemberListResponse(
    val count: Int?,
    val next: String?,
    val previous: String?,
    val results: List<ChatRoomMembership?>?
)

enum class PubnubChatEventType(val key: String) {
    @SerializedName("message-created") MESSAGE_CREATED("message-created"),
    @SerializedName("image-created") IMAGE_CREATED("image-created"),
    @SerializedName("custom-message-created") CUSTOM_MESSAGE_CREATED("custom-message-created")
}

/** A chat message as the API sends it. */
data class PubnubChatMessage(
    val id: String?,
    val clientMessageId: String?,
    val chatRoomId: String?,
    val message: String?,
    val imageUrl: String?,
    val imageWidth: Int?,
    val imageHeight: Int?,
    val customData: String?,
    val messageEvent: PubnubChatEventType?,
    val senderId: String?,
    val senderNickname: String?,
    val senderImageUrl: String?,
    val createdAt: String?
) {
    fun toMelmeTixChatMessage() = MelmeTixChatMessage(
        id, clientMessageId, chatRoomId, message, imageUrl, imageWidth, imageHeight, customData,
        messageEvent, senderId, senderNickname, senderImageUrl, createdAt
    )
}

/** The number of messages of a room since a time. */
data class PubnubChatListCountResponse(val count: Int)

/** A pinned message as the API sends it. */
data class PubnubPinMessageInfo(
    val id: String,
    val url: String?,
    val messageId: String,
    val messagePayload: PubnubChatMessage?,
    val chatRoomId: String,
    val pinnedById: String?
) {
    fun toPinMessageInfo() = PinMessageInfo(
        id, url, messageId, messagePayload?.toMelmeTixChatMessage(), chatRoomId, pinnedById
    )
}

/** A message pinned in a chat room; its id is what unpinning takes. */
data class PinMessageInfo(
    val id: String,
    val url: String?,
    val messageId: String,
    val messagePayload: MelmeTixChatMessage?,
    val chatRoomId: String,
    val pinnedById: String?
)
