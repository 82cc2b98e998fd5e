/*
 * Backs a RecyclerView grid of call participants from one in-memory list whose order is the
 * display order. Each row binds a participant to its VideoRenderer and shows its name, a
 * connection-lost label and a reconnection progress bar. The public mutators find participants by
 * id, and some also by oldParticipantId. They change, add or remove entries and post the matching
 * notify call, so only the affected rows rebind. The adapter disposes the participants it removes
 * or clears.
 */
package com.melmetix.sceenic.plugin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.melmetix.sceenic.plugin.R
import com.wt.sdk.VideoRenderer
import com.wt.sdk.data.participant.Participant
import com.wt.sdk.params.MediaConfiguration.MediaState
import com.wt.sdk.params.MediaConfiguration.MediaType

class ParticipantsAdapter() :
    RecyclerView.Adapter<ParticipantsAdapter.ViewHolder>() {

    /**
     * Position 0 holds the local participant when addLocalParticipant ran before any remote add;
     * remote participants are appended after it.
     */
    private val mParticipants: ArrayList<Participant> = ArrayList()

    /**
     * Looks up the row's four views once, when the row is created. The item_participant layout
     * must contain all four ids.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val layoutProgress: LinearLayout = v.findViewById(R.id.layout_progress)
        val videoRenderer: VideoRenderer = v.findViewById(R.id.video_renderer)
        val name: AppCompatTextView = v.findViewById(R.id.participant_name)
        val connectionState: AppCompatTextView = v.findViewById(R.id.txt_connection_state)
    }

    interface SwitchCamCallback {
        fun onSwitchCameraClicked()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_participant, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Every bind calls setRenderer with the holder's VideoRenderer, because holders are recycled
     * between positions. Payloads passed to notifyItemChanged are not read here; the default
     * payload overload falls through to this full bind.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val participant = mParticipants[position]
        participant.setRenderer(viewHolder.videoRenderer)
        viewHolder.connectionState.visibility =
            if (participant.isConnectionLost) View.VISIBLE else View.GONE
        viewHolder.layoutProgress.visibility =
            if (participant.isProgressReconnection) View.VISIBLE else View.GONE
        viewHolder.name.text = participant.name
    }

    override fun getItemCount(): Int {
        return mParticipants.size
    }


    /*
    Participant Utils
     */
    fun remoteParticipantConnectionLost(participantId: String?) {
        // Matches on id only, not on oldParticipantId. Every match is flagged as lost and rebound,
        // so its connection-lost label appears.
        for (i in mParticipants.indices) {
            val oldParticipant = mParticipants[i]
            if (oldParticipant.id == participantId) {
                val index = mParticipants.indexOf(oldParticipant)
                oldParticipant.isConnectionLost = true
                notifyItemChanged(index, oldParticipant)
            }
        }
    }

    fun updateParticipant(
        participantId: String,
        participant: Participant
    ) {
        // An id that matches no entry's id or oldParticipantId is treated as a new remote
        // participant and appended.
        if (!isExistParticipant(participantId)) {
            addRemoteParticipant(participant)
            return
        }
        // Otherwise the first entry matching either id takes in the new data in place through
        // update, and only that row rebinds. Any later matches are left alone.
        for (i in mParticipants.indices) {
            val oldParticipant = mParticipants[i]
            if (oldParticipant.id == participantId || oldParticipant.oldParticipantId == participantId) {
                oldParticipant.update(participant)
                notifyItemChanged(i, oldParticipant)
                return
            }
        }
    }

    fun progressConnection(participantId: String?, isProgress: Boolean) {
        for (i in mParticipants.indices) {
            val participant = mParticipants[i]
            // Every entry whose id or oldParticipantId matches gets the reconnection flag, which
            // shows or hides its progress bar on rebind. Writing the same object back at i leaves
            // the list contents unchanged.
            if (participant.id == participantId || participant.oldParticipantId == participantId) {
                participant.isProgressReconnection = isProgress
                mParticipants[i] = participant
                notifyItemChanged(i, participant)
            }
        }
    }

    fun addLocalParticipant(participant: Participant) {
        // A non-empty list means position 0 is taken as the local participant and merged with the
        // new data instead of inserting, so a repeat call refreshes rather than duplicates. For
        // example, with the list [local], the call updates row 0 and itemCount stays 1. This holds
        // only if the local participant was added before any remote one.
        if (mParticipants.size > 0) {
            val localParticipant = mParticipants[0]
            localParticipant.update(participant)
            notifyItemChanged(0, participant)
        } else {
            mParticipants.add(participant)
            notifyItemInserted(itemCount - 1)
        }
    }

    fun addRemoteParticipant(participant: Participant) {
        mParticipants.add(participant)
        // After the append, itemCount - 1 is the index of the new last row.
        notifyItemInserted(itemCount - 1)
    }

    fun removeParticipant(participantId: String) {
        for (i in mParticipants.indices) {
            val participant = mParticipants[i]
            // Disposes the participant before removing it. Returning right after the removal stops
            // the loop from running over indices the removal has shifted.
            if (participant.id == participantId) {
                participant.dispose()
                mParticipants.remove(participant)
                notifyItemRemoved(i)
                return
            }
        }
    }

    /**
     * Disposes each participant and then empties the list. notifyDataSetChanged is used because
     * every row is gone at once.
     */
    fun clearParticipants() {
        for (participant in mParticipants) {
            participant.dispose()
        }
        mParticipants.clear()
        notifyDataSetChanged()
    }

    fun updateParticipantMedia(
        participantId: String,
        mediaType: MediaType?,
        mediaState: MediaState?
    ) {
        if (mParticipants.isNotEmpty()) {
            for (i in mParticipants.indices) {
                val participant = mParticipants[i]
                if (participant.id == participantId) {
                    // The identity comparison against ENABLED means a null state, or any other
                    // state, turns the flag off. A null type, or a type other than audio or video,
                    // changes no flag, but the row still rebinds. Matching here is on id only.
                    val enabled = mediaState === MediaState.ENABLED
                    when (mediaType) {
                        MediaType.AUDIO -> participant.isAudioEnabled = enabled
                        MediaType.VIDEO -> participant.isVideoEnabled = enabled
                        else -> {}
                    }
                    notifyItemChanged(i, participant)
                }
            }
        }
    }

    /**
     * True when any entry's current or previous id equals the given one. updateParticipant relies
     * on this to choose between merging and appending.
     */
    private fun isExistParticipant(participantId: String): Boolean {
        return mParticipants.any {
            it.oldParticipantId == participantId || it.id == participantId
        }
    }
}
