package com.melmetix.engagementsdk

import com.melmetix.engagementsdk.chat.ChatRoomInfo

interface ChatRoomListener {
    /** Called with the room's details whenever the session loads the room. */
    fun onChatRoomUpdate(chatRoom: ChatRoomInfo)
}
