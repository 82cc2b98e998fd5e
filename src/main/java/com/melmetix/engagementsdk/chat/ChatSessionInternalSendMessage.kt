/*
 * Reads an image from a content URI or a URL and uploads its bytes to the current chat room's
 * upload URL. It then rewrites the message as an image event that points at the uploaded path. The
 * message goes to the chat client only when that client is a ChatEventListener. A current chat
 * room must already be set.
 */
package com.melmetix.engagementsdk.chat

import android.graphics.BitmapFactory
import android.net.Uri
import com.melmetix.engagementsdk.EpochTime
import com.melmetix.engagementsdk.chat.data.remote.PubnubChatEventType
import kotlinx.coroutines.CoroutineScope
import java.net.URL

/**
 * Uploads the image of [chatMessage] and sends the message with the uploaded image url.
 */
internal class ChatSessionInternalSendMessage(
    private val chatMessage: ChatMessage,
    private val session: ChatSession,
    private val imageWidth: Int?,
    private val imageHeight: Int?,
    private val messageUrl: String,
    private val timeData: EpochTime
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val imageUri = Uri.parse(chatMessage.imageUrl)
        // Only a non-null scheme equal to "content" goes through the ContentResolver. Anything
        // else, including http(s) or a bare path, is opened as a java.net.URL, which throws for
        // strings without a protocol.
        val inputStream = if (imageUri.scheme != null && imageUri.scheme.equals(
                "content"
            )
        ) {
            session.applicationContext.contentResolver.openInputStream(imageUri)
        } else {
            val url = URL(chatMessage.imageUrl)
            val connection = url.openConnection()
            connection.getInputStream()
        }
        // A null stream from the resolver skips the whole send, and use closes the stream once the
        // block ends.
        inputStream?.use {
            val imageBytes = inputStream.readBytes()
            val imagePathUrl =
                session.dataClient.uploadImage(session.currentChatRoom!!.uploadUrl, null, imageBytes)
            chatMessage.messageEvent = PubnubChatEventType.IMAGE_CREATED
            chatMessage.imageUrl = imagePathUrl
            val imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            // Given dimensions take precedence; the decoded bitmap only fills in missing ones, and
            // bytes that do not decode leave them unset.
            chatMessage.image_width = imageWidth ?: imageBitmap?.width
            chatMessage.image_height = imageHeight ?: imageBitmap?.height
            // The text is emptied so the message carries only the image.
            chatMessage.message = ""
            val chatClient = session.chatClient
            if (chatClient is ChatEventListener) {
                chatClient.onChatMessageSend(
                    messageUrl,
                    chatMessage,
                    timeData
                )
            }
            // The bitmap is decoded only for its size, so it is recycled after the send callback
            // returns.
            imageBitmap?.recycle()
        }
    }
}
