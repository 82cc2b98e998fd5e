/*
 * A coroutine block that preloads chat reaction images and does nothing while no reaction
 * repository is set.
 */
package com.melmetix.engagementsdk.chat

import kotlinx.coroutines.CoroutineScope

internal class ChatSessionUpdatingUrls(private val session: ChatSession) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        session.chatViewModel.chatReactionRepository?.preloadImages(session.applicationContext)
    }
}
