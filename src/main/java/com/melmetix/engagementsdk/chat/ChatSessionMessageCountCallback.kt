/*
 * Adapts a chat-count response callback to a Byte callback by forwarding either the count or the
 * error string.
 */
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.chat.data.remote.PubnubChatListCountResponse
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback

class ChatSessionMessageCountCallback(val callback: MelmeTixCallback<Byte>) :
    MelmeTixCallback<PubnubChatListCountResponse>() {
    override fun onResponse(
        result: PubnubChatListCountResponse?,
        error: String?
    ) {
        // toByte keeps only the low eight bits, so a count of 300 arrives as 44.
        result?.let { callback.onResponse(result.count.toByte(), null) }
        error?.let { callback.onResponse(null, error) }
    }
}
