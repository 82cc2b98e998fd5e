package com.melmetix.engagementsdk.video

import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.remoteRequest
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.video.model.VideoRoom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The video room calls. Each waits for the SDK's configuration and user, then answers its
 * callback on the main thread.
 */
class MelmeTixVideoClient internal constructor(
    private val configurationUserPairFlow: Flow<Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>>
) {
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val dataClient = EngagementDataClientImpl()

    /** The room of the given id, with the session identifier to join its video session. */
    fun getVideoRoom(id: String, callback: MelmeTixCallback<VideoRoom>) {
        uiScope.launch {
            configurationUserPairFlow.collect { (user, configuration) ->
                callback.processResult(
                    dataClient.remoteRequest(
                        configuration.videoRoomDetailUrlTemplate.replace("{video_room_id}", id),
                        accessToken = user.accessToken
                    )
                )
            }
        }
    }
}
