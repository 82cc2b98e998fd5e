package com.melmetix.engagementsdk.chat.services.network

import com.melmetix.engagementsdk.chat.ChatMessage
import com.melmetix.engagementsdk.chat.data.remote.ChatRoom
import com.melmetix.engagementsdk.core.services.network.Result

internal interface ChatDataClient {
    suspend fun getChatRoom(chatRoomId: String, accessToken: String?): Result<ChatRoom>

    suspend fun reportMessage(remoteUrl: String, message: ChatMessage, accessToken: String?)

    /** Uploads an image and gives its URL; throws the error of a failed upload. */
    suspend fun uploadImage(remoteUrl: String, accessToken: String?, image: ByteArray): String
}
