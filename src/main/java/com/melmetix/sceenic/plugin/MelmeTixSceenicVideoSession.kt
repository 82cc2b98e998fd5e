/*
 * Runs one video session at a time for a room and mirrors its participants into a shared
 * ParticipantsAdapter and event streams. joinVideoRoom disconnects any earlier session, builds a
 * new one wired to three listener objects, fetches the room from the MelmeTix client and connects
 * with the room's session identifier. Session callbacks then update the adapter, publish to the
 * streams and send errors to errorDelegate. When a remote connection drops or starts reconnecting,
 * a five-second removal job is scheduled per participant id; a reconnect or a deliberate leave
 * cancels it, and isFinishing blocks new connection-loss timers while leaving.
 */
package com.melmetix.sceenic.plugin

import android.content.Context
import android.util.Log

import com.melmetix.engagementsdk.core.utils.SubscriptionManager
import com.melmetix.engagementsdk.publicapis.ErrorDelegate
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.video.MelmeTixVideoClient
import com.melmetix.engagementsdk.video.model.VideoRoom
import com.melmetix.sceenic.plugin.adapter.ParticipantsAdapter
import com.melmetix.sceenic.plugin.utils.VideoConnectionState
import com.wt.sdk.Session
import com.wt.sdk.SessionConnectionListener
import com.wt.sdk.SessionError
import com.wt.sdk.SessionListener
import com.wt.sdk.SessionReconnectListener
import com.wt.sdk.data.participant.Participant
import com.wt.sdk.data.participant.ParticipantType
import com.wt.sdk.params.MediaConfiguration

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Wraps one Sceenic video session for a MelmeTix room, mirrors participant changes into the
 * adapter and event streams, and reports failures through errorDelegate.
 */
class MelmeTixSceenicVideoSession(
    private val context: Context,
    private val client: MelmeTixVideoClient,
    val errorDelegate: ErrorDelegate? = null
) {

    /**
     * Null until the first joinVideoRoom, so setDisplayName and onSwitchCameraClicked do nothing
     * before that; each join replaces it.
     */
    private var mSceenicSession: Session? = null
    /**
     * Kept so that resume can rejoin the last room; leaveVideoRoom does not clear it.
     */
    private var currentRoomId: String? = null

    companion object {
        const val TAG = "MelmeTixSceenic"
    }

    internal var mParticipantAdapter = ParticipantsAdapter()
        private set
    /**
     * Set by leaveVideoRoom and pause, cleared by joinVideoRoom and resume; onRemoteConnectionLost
     * and onParticipantReconnected check it before touching the adapter.
     */
    private var isFinishing = false

    /**
     * A SupervisorJob keeps one failed removal job from cancelling the others.
     */
    private val job = SupervisorJob()
    private val uiScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Pending removal timers keyed by participant id; scheduling again for an id cancels the
     * earlier job first.
     */
    private val jobMap = HashMap<String, Job>()

    fun getAdapter(): ParticipantsAdapter {
        return mParticipantAdapter
    }

    private fun initSession() {
        Log.d(TAG, "initSession: ")
        // The listeners are attached to the builder before build, so the new session reports
        // through them from the start.
        val builder = Session.SessionBuilder(sessionListener)
            .setReconnectListener(sessionReconnectListener)
            .setConnectionListener(sessionConnectionListener)
        mSceenicSession = builder.build(context)
    }

    fun joinVideoRoom(roomId: String) {
        Log.d(TAG, "joinVideoRoom: $roomId")
        // CONNECTING is published before the room lookup; CONNECTED only follows from
        // sessionListener.onConnected.
        videoConnectionStateEventStream.onNext(VideoConnectionState.CONNECTING)
        // Any earlier session is disconnected before initSession overwrites the reference to it.
        mSceenicSession?.disconnect()
        initSession()
        isFinishing = false
        currentRoomId = roomId
        // Both branches can run on one response: a room with a null identifier plus an error
        // string gives two onError calls. If both arguments are null, nothing is reported and the
        // stream stays at CONNECTING.
        client.getVideoRoom(roomId, object : MelmeTixCallback<VideoRoom>() {
            override fun onResponse(videoRoom: VideoRoom?, error: String?) {
                videoRoom?.let {
                    if (it.videoRoomSessionIdentifier != null) {
                        mSceenicSession?.connect(
                            it.videoRoomSessionIdentifier!!,
                            ParticipantType.FULL_PARTICIPANT
                        )
                    } else {
                        errorDelegate?.onError("Sceenic Token is null")
                    }
                }
                error?.let {
                    errorDelegate?.onError(it)
                }
            }
        })
    }

    fun setDisplayName(displayName: String) {
        Log.d(TAG, "setDisplayName: $displayName")
        mSceenicSession?.setDisplayName(displayName)
    }

    fun leaveVideoRoom() {
        Log.d(TAG, "disconnect: ")
        // The flag is set before the disconnect so connection-loss callbacks that arrive
        // afterwards schedule no removals, and pending timers are cancelled so they cannot fire on
        // the cleared adapter.
        isFinishing = true
        jobMap.values.forEach { it.cancel() }
        clearAdapters()
        mSceenicSession?.disconnect()
    }

    fun pause() {
        Log.d(TAG, "pause: ")
        // Same steps as leaveVideoRoom, but currentRoomId is kept so that resume can reconnect.
        isFinishing = true
        jobMap.values.forEach { it.cancel() }
        clearAdapters()
        mSceenicSession?.disconnect()
    }

    fun resume() {
        Log.d(TAG, "resume: ")
        isFinishing = false
        // Rejoins through the full join path, with a new session and a fresh room lookup; it does
        // nothing if no room was ever joined.
        currentRoomId?.let { joinVideoRoom(it) }
    }

    fun onSwitchCameraClicked() {
        Log.d(TAG, "onSwitchCameraClicked: ")
        mSceenicSession?.switchCamera()
    }

    private fun clearAdapters() {
        Log.d(TAG, "clearAdapters: ")
        mParticipantAdapter.clearParticipants()
    }

    /**
     * Connection state, joins, leaves (by participant id) and the local participant are published
     * here for outside subscribers.
     */
    val videoConnectionStateEventStream: SubscriptionManager<VideoConnectionState> =
        SubscriptionManager(false)
    val remoteParticipantJoinedEventStream: SubscriptionManager<Participant> =
        SubscriptionManager(true)
    val remoteParticipantLeftEventStream: SubscriptionManager<String> = SubscriptionManager(true)
    val localParticipantEventStream: SubscriptionManager<Participant> = SubscriptionManager(true)

    private val sessionListener = object : SessionListener {
        override fun onConnected(participants: MutableList<out Participant>) {
            Log.d(TAG, "onConnected: ${participants.size}")
            videoConnectionStateEventStream.onNext(VideoConnectionState.CONNECTED)
        }

        // Each time this fires it also goes to errorDelegate, so deliberate disconnects reach it
        // too.
        override fun onDisconnected() {
            Log.d(TAG, "onDisconnected: ")
            videoConnectionStateEventStream.onNext(VideoConnectionState.DISCONNECTED)
            errorDelegate?.onError("Disconnected from session")
            mSceenicSession?.resetLocalAudioVideoState()
        }

        override fun onError(error: SessionError) {
            Log.d(TAG, "onError: $error")

            // These error codes end the session
            when (error.code) {
                // Both codes disconnect first; every other code is only forwarded below.
                101 -> {
                    mSceenicSession?.disconnect()
                }
                106 -> {
                    mSceenicSession?.disconnect()
                }
            }
            // A null message is reported as the text "Error".
            errorDelegate?.onError(error.message ?: "Error")
        }

        override fun onLocalParticipantJoined(participant: Participant) {
            Log.d(TAG, "onLocalParticipantJoined: $participant")
            mParticipantAdapter.addLocalParticipant(participant)
            localParticipantEventStream.onNext(participant)
        }

        override fun onMessageReceived(participantId: String, message: String) {
            Log.d(TAG, "onMessageReceived: $participantId,${"message:$message"}")
        }

        override fun onParticipantMediaStateChanged(
            participantId: String,
            mediaType: MediaConfiguration.MediaType?,
            mediaState: MediaConfiguration.MediaState?
        ) {
            Log.d(
                TAG,
                "onParticipantMediaStateChanged: $participantId,${"mediaType:$mediaType,state:$mediaState"}"
            )
            // Media changes reach only the adapter; no event stream publishes them.
            mParticipantAdapter.updateParticipantMedia(participantId, mediaType, mediaState)
        }

        override fun onRemoteParticipantJoined(participant: Participant) {
            Log.d(TAG, "onRemoteParticipantJoined: $participant")
            mParticipantAdapter.addRemoteParticipant(participant)
            remoteParticipantJoinedEventStream.onNext(participant)
        }

        override fun onRemoteParticipantLeft(participantId: String) {
            Log.d(TAG, "onRemoteParticipantLeft: $participantId")
            // A remote leave is published on the same stream that the timeout jobs use, so
            // subscribers cannot tell a clean leave from a timeout.
            mParticipantAdapter.removeParticipant(participantId)
            remoteParticipantLeftEventStream.onNext(participantId)
        }

        override fun onUpdateParticipant(participantId: String, participant: Participant) {
            Log.d(
                TAG,
                "onUpdateParticipant: $participantId,${" details:$participant"}"
            )
            mParticipantAdapter.updateParticipant(participantId, participant)
        }
    }

    private val sessionConnectionListener = object : SessionConnectionListener {
        override fun onLocalConnectionLost() {
            Log.d(TAG, "onLocalConnectionLost: ")
        }

        override fun onLocalConnectionResumed() {
            Log.d(TAG, "onLocalConnectionResumed: ")
        }

        override fun onRemoteConnectionLost(participantId: String) {
            Log.d(TAG, "onRemoteConnectionLost: ${participantId}")
            // Skipped while finishing so that a deliberate disconnect does not mark participants
            // as lost or schedule removals.
            if (isFinishing) return
            mParticipantAdapter.remoteParticipantConnectionLost(participantId)
            // The earlier timer is cancelled and a new one started: a loss at 0 s and another at 3
            // s remove the participant at 8 s, not 5 s.
            jobMap[participantId]?.cancel()
            // Drop the participant if the connection doesn't come back in time
            jobMap[participantId] = uiScope.launch {
                // The job runs on the main dispatcher, so the adapter change and stream event
                // happen on the main thread.
                delay(5000)
                mParticipantAdapter.removeParticipant(participantId)
                remoteParticipantLeftEventStream.onNext(participantId)
            }
        }
    }

    private val sessionReconnectListener = object : SessionReconnectListener {
        override fun onParticipantReconnected(participantId: String, oldParticipantId: String) {
            Log.d(TAG, "onParticipantReconnected: $participantId,Old: $oldParticipantId")
            // The cancel comes before the isFinishing check, so a pending removal stops even while
            // leaving; it uses the old id because the timer was stored under that key.
            jobMap[oldParticipantId]?.cancel()
            if (isFinishing) return
            mParticipantAdapter.progressConnection(oldParticipantId, false)
        }

        override fun onParticipantReconnecting(participantId: String) {
            Log.d(TAG, "onParticipantReconnecting: $participantId")
            // Unlike onRemoteConnectionLost, this path has no isFinishing check, so it can still
            // schedule a removal while leaving.
            mParticipantAdapter.progressConnection(participantId, true)
            jobMap[participantId]?.cancel()
            // Drop the participant if reconnecting doesn't finish in time
            jobMap[participantId] = uiScope.launch {
                delay(5000)
                mParticipantAdapter.removeParticipant(participantId)
                remoteParticipantLeftEventStream.onNext(participantId)
            }
        }

    }


}
