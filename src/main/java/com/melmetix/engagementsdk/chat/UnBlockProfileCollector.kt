/*
 * Works as a flow collector that, for each emitted user and SDK configuration pair, sends a DELETE
 * request to the user's block-profile URL with the block id appended. The request runs on the chat
 * client's UI scope, and its outcome is handed to the supplied callback.
 */
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.publicapis.MelmeTixEmptyResponse

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import okhttp3.HttpUrl.Companion.toHttpUrl

class UnBlockProfileCollector(
    private val client: InternalMelmeTixChatClient,
    private val blockId: String,
    private val melmeTixCallback: MelmeTixCallback<MelmeTixEmptyResponse>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Emitted values are expected to be a user paired with an SDK configuration.
        val pair = value as Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>
        // If the user has no block-profile URL, nothing is launched and the callback is never
        // called.
        pair.first.blockProfileUrl?.let {
            client.uiScope.launch {
                val result = safeRemoteApiCall {
                    // The base URL is joined directly to the block id plus a trailing slash, so
                    // the base must already end with a slash for the id to form its own path
                    // segment.
                    unBlockProfileRemoteCall(
                        "$it$blockId/".toHttpUrl(),
                        RequestType.DELETE,
                        null,
                        pair.first.accessToken,
                        client.dataClient,
                        true
                    )
                }
                // Because the call is launched, emit returns before the request finishes, and the
                // callback fires later on uiScope.
                melmeTixCallback.processResult(result)
            }
        }
    }
}
