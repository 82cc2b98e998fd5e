package com.melmetix.engagementsdk.publicapis

import com.melmetix.engagementsdk.chat.data.remote.PubnubChatEventType

/** The answer of a call whose reply has no content. */
class MelmeTixEmptyResponse

/** Whether the user is muted in a chat room. */
data class ChatUserMuteStatus(val isMuted: Boolean)

/** A block of one profile by another; its id is what unblocking takes. */
data class BlockedInfo(
    val id: String,
    val url: String?,
    val blockedProfileId: String,
    val blockedByProfileId: String
)

/** A chat message as the SDK hands it to the app. */
data class MelmeTixChatMessage(
    val id: String?,
    val clientMessageId: String?,
    val chatRoomId: String?,
    val message: String?,
    val imageUrl: String? = null,
    val imageWidth: Int? = null,
    val imageHeight: Int? = null,
    val customData: String? = null,
    val messageEvent: PubnubChatEventType? = null,
    val senderId: String? = null,
    val senderNickname: String? = null,
    val senderImageUrl: String? = null,
    val createdAt: String? = null
)

/** Receives errors the SDK meets outside any call's callback, such as a failed start. */
abstract class ErrorDelegate {
    abstract fun onError(error: String)
}
