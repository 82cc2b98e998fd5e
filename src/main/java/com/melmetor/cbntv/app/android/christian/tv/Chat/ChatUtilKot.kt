/*
 * Creates an EngagementSDK chat session whose timecode getter reads the current wall-clock time in
 * milliseconds each time it is called.
 */
package com.melmetor.cbntv.app.android.christian.tv.Chat

import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.EpochTime
import com.melmetix.engagementsdk.chat.MelmeTixChatSession

class ChatUtilKot {

    fun getChatSession(sdk: EngagementSDK): MelmeTixChatSession{


        return sdk.createChatSession(object : EngagementSDK.TimecodeGetter {
            override fun getTimecode(): EpochTime {
                return EpochTime(System.currentTimeMillis());
            }
        })
    }
}
