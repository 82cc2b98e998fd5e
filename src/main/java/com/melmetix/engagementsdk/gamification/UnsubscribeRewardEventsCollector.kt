/*
 * For each emitted user, unsubscribes rewards from that user's subscribe channel through the
 * messaging service.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.widget.services.messaging.MelmeTixEventMessagingService
import kotlinx.coroutines.flow.FlowCollector

internal class UnsubscribeRewardEventsCollector(
    private val rewards: Rewards
) : FlowCollector<Pair<MelmeTixUser, Any>> {
    override suspend fun emit(value: Pair<MelmeTixUser, Any>) {
        MelmeTixEventMessagingService.unsubscribeWidgetChannel(
            value.first.subscribeChannel ?: "",
            rewards
        )
    }
}
