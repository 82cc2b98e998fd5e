/*
 * Hosts a video call screen: a participant grid plus local mic, camera, switch-camera and hang-up
 * controls, all driven by a MelmeTixSceenicVideoSession. Nothing is wired until setSession is
 * called. It checks microphone and camera permissions, then gives the grid the session's adapter
 * and subscribes to the session's local-participant and connection-state streams. Stats callbacks
 * from the local participant feed updateStats, which refreshes the mic and camera icons, so the
 * icons follow the participant's state as stats arrive. Detaching the view from its window leaves
 * the room of whichever session was set last.
 */
package com.melmetix.sceenic.plugin

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.melmetix.sceenic.plugin.databinding.DefaultVideoViewBinding
import com.melmetix.sceenic.plugin.utils.VideoConnectionState
import com.wt.sdk.data.participant.OnParticipantStatsListener
import com.wt.sdk.data.participant.Participant
import org.json.JSONObject

@SuppressLint("MissingPermission")
class MelmeTixSceenicVideoView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Inflating with attachToRoot true adds the layout's views directly into this
     * ConstraintLayout. The binding is declared above init so it already exists when init reads
     * it.
     */
    private val binding =
        DefaultVideoViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Portrait gives a two-column grid and any other orientation gives four. The cast requires the
     * layout to declare a GridLayoutManager on the list; otherwise it throws during construction.
     */
    init {
        (binding.listVideoCallParticipants.layoutManager as GridLayoutManager).spanCount =
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                2
            } else {
                4
            }
    }

    /**
     * Kept so onDetachedFromWindow can leave the room; stays null until setSession runs.
     */
    private var session: MelmeTixSceenicVideoSession? = null
    fun setSession(session: MelmeTixSceenicVideoSession) {
        Log.d(TAG, "setSession: $session")
        this.session = session
        // Make sure that the required permissions are granted.
        var permissionGranted = false
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
        // audio and camera are granted. One denial gives -1 and two give -2.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) + ContextCompat.checkSelfPermission(
                context, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Permissions already granted
            permissionGranted = true
        }

        if (permissionGranted) {
            binding.listVideoCallParticipants.adapter = session.getAdapter()

            // A null local participant hides the local control bar. A non-null one gets stats
            // enabled, a stats listener and new click handlers bound to it, which replace any set
            // by an earlier emission.
            session.localParticipantEventStream.subscribe(this) { localParticipant ->
                binding.layLocalControl.visibility = if (localParticipant != null) VISIBLE else GONE
                localParticipant?.apply {
                    enableStats()

                    setParticipantStatsListener(object : OnParticipantStatsListener {
                        override fun onStats(jsonStats: JSONObject?, participant: Participant) {
                            // Null reports are dropped, so the icons refresh only when a real
                            // stats object arrives.
                            if (jsonStats == null) return
                            updateStats(jsonStats, participant)
                        }

                    })
                    // Toggles from the current flag but changes no icon itself; the icon catches
                    // up on the next stats callback through updateStats.
                    binding.mic.setOnClickListener { _: View? ->
                        if (localParticipant.isAudioEnabled) {
                            localParticipant.disableAudio()
                        } else {
                            localParticipant.enableAudio()
                        }
                    }
                    binding.cam.setOnClickListener { if (localParticipant.isVideoEnabled) localParticipant.disableVideo() else localParticipant.enableVideo() }
                    binding.switchCam.setOnClickListener {
                        session.onSwitchCameraClicked()
                    }
                    binding.callEnd.setOnClickListener {
                        session.leaveVideoRoom()
                    }
                }
            }

            session.videoConnectionStateEventStream
                .subscribe(this) { videoConnectionState: VideoConnectionState? ->
                    when (videoConnectionState) {
                        VideoConnectionState.CONNECTING -> {
                            // show spinner
                            binding.spinnerVideo.visibility = VISIBLE
                        }
                        VideoConnectionState.CONNECTED -> {
                            // hide spinner
                            binding.spinnerVideo.visibility = GONE
                        }
                        VideoConnectionState.DISCONNECTED -> {
                            // hide spinner
                            binding.spinnerVideo.visibility = GONE
                            Toast.makeText(context, "Disconnected", Toast.LENGTH_SHORT).show()
                        }
                        else -> binding.spinnerVideo.visibility = VISIBLE
                    }
                }
        } else {
            // Without permissions, no adapter or subscriptions are set up. If errorDelegate is
            // null, the refusal goes unreported.
            session.errorDelegate?.onError("Permission not granted")
        }
    }

    /**
     * Logs the average and QoS values from the stats JSON, then sets the mic and camera icons from
     * the participant's current flags. JSONObject.get throws if a key is absent, so a report
     * lacking any of the five logged keys stops here before the icons change.
     */
    internal fun updateStats(jsonStats: JSONObject?, participant: Participant) {
        Log.i(
            "ParticipantsAdapter", "strVideoStats=" + jsonStats?.get("videoAvg") + " -> " + jsonStats?.get("videoQosMos") +
                    ", strAudioStats=" + jsonStats?.get("audioAvg") + " -> " + jsonStats?.get("audioQosMos") +
                    ", connectionId=" + jsonStats?.get("connectionId").toString()
        )
        binding.mic.setImageResource(if (participant.isAudioEnabled) R.drawable.ic_mic_on else R.drawable.ic_mic_off)
        binding.cam.setImageResource(
            if (participant.isVideoEnabled) R.drawable.ic_camera_on else R.drawable.ic_camera_off
        )
    }

    /**
     * Leaving the window ends the call. If no session was ever set, the safe call does nothing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        session?.leaveVideoRoom()
    }

    companion object {
        const val TAG = "MelmeTixSceenic"
    }
}
