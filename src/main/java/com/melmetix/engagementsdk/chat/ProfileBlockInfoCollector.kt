/*
 * Bridges a flow to the profile-block lookup: each emitted value is cast to a Pair and passed to
 * loadProfileBlockInfo, together with the fixed profile id and callback.
 */
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.publicapis.BlockedInfo
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

@SuppressWarnings(
    "CyclomaticComplexMethod", "ComplexMethod", "LongParameterList", "EmptyCatchBlock",
    "LongMethod", "NestedBlockDepth", "MagicNumber"
)
internal class ProfileBlockInfoCollector(
    private val client: InternalMelmeTixChatClient,
    private val profileId: String,
    private val melmeTixCallback: MelmeTixCallback<BlockedInfo>
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        val pair = value as Pair<*, *>
        // Because emit only launches on the UI scope, it returns before the lookup finishes.
        client.uiScope.launch {
            loadProfileBlockInfo(
                pair,
                profileId,
                client,
                melmeTixCallback
            )
        }
    }
}
