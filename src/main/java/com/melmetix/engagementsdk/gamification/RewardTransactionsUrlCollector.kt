/*
 * Copies rewardTransactionsUrl from the SDK configuration in each emitted pair into the shared
 * holder, overwriting any earlier value; the pair's first element is ignored.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.EngagementSDK
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class RewardTransactionsUrlCollector(private val fetchUrl : Ref.ObjectRef<String?>) :
    FlowCollector<Pair<Any?, EngagementSDK.SdkConfiguration>> {
    override suspend fun emit(value: Pair<Any?, EngagementSDK.SdkConfiguration>) {
        fetchUrl.element = value.second.rewardTransactionsUrl
    }
}
