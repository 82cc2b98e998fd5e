/*
 * Captures the ChatRoom type so Gson can deserialize chat room JSON.
 */
package com.melmetix.engagementsdk.chat.data.repository

import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.chat.data.remote.ChatRoom

class UpdateChatRoomTypeToken : TypeToken<ChatRoom>()
