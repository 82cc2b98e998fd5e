/*
 * Copies the emitted user's rewardItemTransferUrl into the shared holder, replacing any earlier
 * value, so another collector sharing the holder can read it.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.MelmeTixUser
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class RewardItemTransfersUrlCollector(private val fetchUrl : Ref.ObjectRef<String?>) :
    FlowCollector<Pair<MelmeTixUser, *>> {
    override suspend fun emit(value: Pair<MelmeTixUser, *>) {
        fetchUrl.element = value.first.rewardItemTransferUrl
    }
}
