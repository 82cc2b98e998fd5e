// Stands in for the video SDK's Participant: one person in a session, with a name and the state of
// their microphone and camera. The local participant's changes go to the video service; the
// stand-in draws no video and measures none, so its stats follow from what is switched on.
package com.wt.sdk.data.participant;

import com.google.gson.JsonObject;
import com.wt.sdk.Session;
import com.wt.sdk.VideoRenderer;

import org.json.JSONException;
import org.json.JSONObject;

public class Participant {
    private String id;
    private String oldParticipantId;
    private String name;
    private boolean audioEnabled;
    private boolean videoEnabled;
    private boolean connectionLost;
    private boolean progressReconnection;
    /** The session of the local participant, which sends its changes; null for the others. */
    private final Session session;
    private boolean statsEnabled;
    private OnParticipantStatsListener statsListener;

    /** From the video service's JSON: id, name, audio_enabled, video_enabled. */
    public Participant(JsonObject json, Session session) {
        id = json.get("id").getAsString();
        name = json.get("name").getAsString();
        audioEnabled = json.get("audio_enabled").getAsBoolean();
        videoEnabled = json.get("video_enabled").getAsBoolean();
        this.session = session;
    }

    public String getId() {
        return id;
    }

    /** The id it had before update() gave it a new one, or null. */
    public String getOldParticipantId() {
        return oldParticipantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean isConnectionLost() {
        return connectionLost;
    }

    public void setConnectionLost(boolean connectionLost) {
        this.connectionLost = connectionLost;
    }

    public boolean isProgressReconnection() {
        return progressReconnection;
    }

    public void setProgressReconnection(boolean progressReconnection) {
        this.progressReconnection = progressReconnection;
    }

    /** Turns the microphone on (the local participant) or plays this participant's sound again. */
    public void enableAudio() {
        audioEnabled = true;
        publish();
    }

    public void disableAudio() {
        audioEnabled = false;
        publish();
    }

    public void enableVideo() {
        videoEnabled = true;
        publish();
    }

    public void disableVideo() {
        videoEnabled = false;
        publish();
    }

    private void publish() {
        if (session != null) {
            session.publish(this);
        }
    }

    /** The view this participant's video would be drawn into; the stand-in has no video to draw. */
    public void setRenderer(VideoRenderer renderer) {
    }

    /** Takes the details of the same participant as reported again, possibly under a new id. */
    public void update(Participant participant) {
        if (!participant.id.equals(id)) {
            oldParticipantId = id;
            id = participant.id;
        }
        name = participant.name;
        audioEnabled = participant.audioEnabled;
        videoEnabled = participant.videoEnabled;
    }

    /** Stats are reported (for the local participant, by its session) after this. */
    public void enableStats() {
        statsEnabled = true;
    }

    public void setParticipantStatsListener(OnParticipantStatsListener listener) {
        statsListener = listener;
    }

    /** Called by the session on each of its ticks: audio and video bitrates (kbit/s), scores and the connection. */
    public void reportStats(String camera) {
        if (!statsEnabled || statsListener == null) {
            return;
        }
        try {
            JSONObject stats = new JSONObject()
                    .put("audioAvg", audioEnabled ? 32 : 0).put("audioQosMos", audioEnabled ? 4.5 : 0)
                    .put("videoAvg", videoEnabled ? 600 : 0).put("videoQosMos", videoEnabled ? 4.5 : 0)
                    .put("connectionId", id).put("camera", camera);
            statsListener.onStats(stats, this);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops its stats; the participant is no longer shown. */
    public void dispose() {
        statsEnabled = false;
        statsListener = null;
    }

    @Override
    public String toString() {
        return "Participant(" + id + ", " + name + ", audio " + audioEnabled + ", video " + videoEnabled + ")";
    }
}
