/*
 * Gives Gson the LeaderBoardEntryResult type for deserializing entry responses.
 */
package com.melmetix.engagementsdk.gamification

import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntryResult

internal class LeaderBoardEntryResultTypeToken : TypeToken<LeaderBoardEntryResult>()
