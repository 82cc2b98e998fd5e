/*
 * Fetches one chat room: for each pair the session's configuration/user flow emits, it requests
 * the room with the pair's user access token and hands the result to the given callback.
 */
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.chat.data.remote.ChatRoom
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect

internal class ChatSessionFetchChatRoom(
    private val session: ChatSession,
    private val chatRoomId: String,
    private val melmeTixCallback: MelmeTixCallback<ChatRoom>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Each emission triggers a fresh request and callback, and invoke returns only once the
        // flow completes.
        session.configurationUserPairFlow
            .collect {
                melmeTixCallback.processResult(
                    session.dataClient.getChatRoom(
                        chatRoomId,
                        it.second.accessToken
                    )
                )
            }
    }
}
