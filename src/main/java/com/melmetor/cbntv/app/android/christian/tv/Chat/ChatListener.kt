/*
 * Attaches logging listeners to an engagement content session. Chat room updates, a single widget
 * interaction lookup and every event on the live widget stream each write to the error log. A null
 * session only logs that it is unavailable.
 */
package com.melmetor.cbntv.app.android.christian.tv.Chat

import android.util.Log
import com.melmetix.engagementsdk.ChatRoomListener
import com.melmetix.engagementsdk.MelmeTixContentSession
import com.melmetix.engagementsdk.chat.ChatRoomInfo
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.widget.data.models.WidgetUserInteractionBase

public object ChatListener {

    public fun subscribeToChatInput(session: MelmeTixContentSession?) {
        if (session != null) {
            session.chatSession.setChatRoomListener(object : ChatRoomListener {
                override fun onChatRoomUpdate(chatRoom: ChatRoomInfo) {
                    Log.e("ChatRoom", chatRoom.title ?: "")
                }
            })

            session.getWidgetInteraction("", "", "", object : MelmeTixCallback<WidgetUserInteractionBase>() {
                override fun onResponse(result: WidgetUserInteractionBase?, error: String?) {
                    Log.e("WidgetInteraction", error ?: "")
                }
            })


            // The singleton itself is passed as the subscriber key. A null event or a missing kind
            // is logged as an empty string.
            session.widgetStream.subscribe(this) {
                val kind = it?.kind ?: ""
                Log.e("Live", kind)
            }
        } else {
            Log.e("Session", "Unavailable");
        }
    }
}
