package com.melmetix.engagementsdk.gamification

import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.MelmeTixUser

/**
 * Carries the generic MelmeTixUser type so Gson can deserialize the profile response.
 */
class MelmeTixUserTypeToken : TypeToken<MelmeTixUser>()
