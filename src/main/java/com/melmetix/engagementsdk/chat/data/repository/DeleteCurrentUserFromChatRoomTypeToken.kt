package com.melmetix.engagementsdk.chat.data.repository

import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.publicapis.MelmeTixEmptyResponse

/**
 * This subclass keeps MelmeTixEmptyResponse as the generic type that Gson reads at runtime.
 */
class DeleteCurrentUserFromChatRoomTypeToken : TypeToken<MelmeTixEmptyResponse>()
