/*
 * Reports a user's mute status in a chat room to a callback. A successful Result holding a
 * ChatRoom starts collecting the client's configuration-user pair flow. For each user that flow
 * emits, the user's id is put into the room's muted-status URL, the repository fetches the status,
 * and the callback receives it. An error Result goes straight to the callback, and any other value
 * is ignored.
 */
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.chat.data.remote.ChatRoom
import com.melmetix.engagementsdk.chat.data.repository.ChatRoomRepository
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.publicapis.ChatUserMuteStatus
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import kotlinx.coroutines.flow.FlowCollector

@SuppressWarnings(
    "CyclomaticComplexMethod", "ComplexMethod", "LongParameterList", "EmptyCatchBlock",
    "LongMethod", "NestedBlockDepth", "MagicNumber"
)
internal class ProfileMutedStatusCollector(
    private val client: InternalMelmeTixChatClient,
    private val melmeTixCallback: MelmeTixCallback<ChatUserMuteStatus>
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        if (value is Result.Success<*>) {
            val result = value
            // collect suspends until the inner flow completes, so every later user it emits starts
            // another fetch against the same room.
            client.configurationUserPairFlow.collect(object : FlowCollector<Any> {
                override suspend fun emit(value: Any) {
                    val user = (value as Pair<*, *>).first as MelmeTixUser
                    val url =
                        (result.data as ChatRoom).mutedStatusUrlTemplate.orEmpty()
                            .replace("{profile_id}", user.id)
                    ChatRoomRepository.getUserRoomMuteStatus(url)
                        .let { melmeTixCallback.processResult(it) }
                }
            })
        } else if (value is Result.Error) {
            melmeTixCallback.processResult(value)
        }
    }
}
