/*
 * Builds chat sessions from an EngagementSDK and joins them to a room. Call getChatRoomSession
 * first, then pass its result to connectToChatRoom.
 */
package com.melmetor.cbntv.app.android.christian.tv.Chat

import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.EpochTime
import com.melmetix.engagementsdk.chat.MelmeTixChatSession
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback

class ChatSessionHelper {

    fun getChatRoomSession(sdk: EngagementSDK, timeSinceEpoch: Long): MelmeTixChatSession {
        return sdk.createChatSession(object : EngagementSDK.TimecodeGetter {
            // Returns the time captured when the session was created, so the timecode it reports
            // stays the same on every call.
            override fun getTimecode(): EpochTime {
                return EpochTime(timeSinceEpoch)
            }
        })
    }

    fun connectToChatRoom(chatSession: MelmeTixChatSession, chatRoomID: String) {


        chatSession.connectToChatRoom(chatRoomID, object : MelmeTixCallback<Unit?>() {

            override fun onResponse(result: Unit?, error: String?) {
            }
        })

    }
}
