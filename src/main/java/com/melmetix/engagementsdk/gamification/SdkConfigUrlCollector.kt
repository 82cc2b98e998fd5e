/*
 * Copies the redemption keys URL from each emitted SDK configuration into the given holder, so
 * that code sharing the holder can read it.
 */
package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.MelmeTixUser
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class SdkConfigUrlCollector(val fetchUrl: Ref.ObjectRef<String?>) : FlowCollector<Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>> {
    override suspend fun emit(value: Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>) {
        // Overwrites any earlier value, including one already refined with a status parameter.
        fetchUrl.element = value.second.redemptionKeysUrl
    }
}
