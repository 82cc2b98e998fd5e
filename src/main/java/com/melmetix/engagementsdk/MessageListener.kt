/*
 * Declares the callbacks an implementer receives for chat events: new messages, history batches,
 * send errors keyed by client message id, deletions, and pins or unpins.
 */
package com.melmetix.engagementsdk

import com.melmetix.engagementsdk.chat.data.remote.PinMessageInfo
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage

interface MessageListener {

    fun onNewMessage(message: MelmeTixChatMessage)

    fun onHistoryMessage(messages: List<MelmeTixChatMessage>)

    fun onErrorMessage(error: String, clientMessageId: String)

    fun onDeleteMessage(messageId: String)

    fun onPinMessage(message: PinMessageInfo)
    fun onUnPinMessage(pinMessageId: String)
}
