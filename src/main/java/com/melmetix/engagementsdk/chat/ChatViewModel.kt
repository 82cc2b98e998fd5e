package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.chat.chatreaction.ChatReactionRepository
import com.melmetix.engagementsdk.chat.stickerKeyboard.StickerPackRepository

/** What a chat view of the session uses: its sticker and reaction packs and where to report. */
class ChatViewModel {
    var stickerPackRepository: StickerPackRepository? = null
    var chatReactionRepository: ChatReactionRepository? = null
    var reportUrl: String? = null
}
