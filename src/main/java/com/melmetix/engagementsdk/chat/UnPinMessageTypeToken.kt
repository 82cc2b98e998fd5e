package com.melmetix.engagementsdk.chat

import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.publicapis.MelmeTixEmptyResponse

/**
 * Captures the generic type so Gson can deserialize into MelmeTixEmptyResponse.
 */
class UnPinMessageTypeToken : TypeToken<MelmeTixEmptyResponse>()
