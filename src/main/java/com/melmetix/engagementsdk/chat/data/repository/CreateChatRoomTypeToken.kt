/*
 * Lets Gson parse create-room replies as a ChatRoom at runtime.
 */
package com.melmetix.engagementsdk.chat.data.repository

import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.chat.data.remote.ChatRoom

class CreateChatRoomTypeToken : TypeToken<ChatRoom>()
