/*
 * For each emitted pair, rebuilds the sticker and reaction repositories on the chat view model and
 * stores the report URL. It then starts image preloading in the content session scope.
 */
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.chat.chatreaction.ChatReactionRepository
import com.melmetix.engagementsdk.chat.stickerKeyboard.StickerPackRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ChatSessionUpdatingUrlsCollector(
    private val session: ChatSession,
    private val clientId: String,
    private val stickerPackUrl: String,
    private val reactionPacksUrl: String,
    private val reportUrl: String
) : FlowCollector<Pair<*, MelmeTixUser>> {
    override suspend fun emit(value: Pair<*, MelmeTixUser>) {
        session.chatViewModel.stickerPackRepository =
            StickerPackRepository(clientId, stickerPackUrl)
        session.chatViewModel.chatReactionRepository = ChatReactionRepository(
            reactionPacksUrl,
            value.second.accessToken
        )
        session.chatViewModel.reportUrl = reportUrl
        // The launch comes after the reaction repository is assigned, so preloading has one to
        // use. launch returns at once, so emit does not wait for the preload.
        session.contentSessionScope.launch(block = ChatSessionUpdatingUrls(session))
    }
}
