/*
 * A Gson type token that keeps the generic type of a paged list of reward item balances.
 */
package com.melmetix.engagementsdk.gamification

import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult

class RewardItemBalancesTypeToken : TypeToken<LLPaginatedResult<RewardItemBalance>>()
