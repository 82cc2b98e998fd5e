/*
 * Runs the unblock-profile request on the IO dispatcher so that the work in
 * unBlockProfileRemoteCallBody happens off the caller's thread. Every argument is passed through
 * unchanged, and the suspended caller resumes with whatever that body returns.
 */
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.publicapis.MelmeTixEmptyResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl
import okhttp3.RequestBody

internal suspend fun unBlockProfileRemoteCall(
    url: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody?,
    accessToken: String,
    dataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
) = withContext(Dispatchers.IO) {
    unBlockProfileRemoteCallBody(
        url,
        requestType,
        requestBody,
        accessToken,
        dataClient,
        fullErrorJson
    )
}
