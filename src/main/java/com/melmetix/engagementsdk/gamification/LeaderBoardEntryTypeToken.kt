/*
 * Gson type token for deserializing a single LeaderBoardEntry.
 */
package com.melmetix.engagementsdk.gamification

import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntry

internal class LeaderBoardEntryTypeToken : TypeToken<LeaderBoardEntry>()
