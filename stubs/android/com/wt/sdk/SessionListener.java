// Stands in for the video SDK's SessionListener: what a session reports about its room, on the
// main thread.
package com.wt.sdk;

import com.wt.sdk.data.participant.Participant;
import com.wt.sdk.params.MediaConfiguration;

import java.util.List;

public interface SessionListener {
    /** Joined; participants are the others already in the room. */
    void onConnected(List<? extends Participant> participants);

    void onDisconnected();

    void onError(SessionError error);

    void onLocalParticipantJoined(Participant participant);

    void onMessageReceived(String participantId, String message);

    void onParticipantMediaStateChanged(String participantId, MediaConfiguration.MediaType mediaType,
                                        MediaConfiguration.MediaState mediaState);

    void onRemoteParticipantJoined(Participant participant);

    void onRemoteParticipantLeft(String participantId);

    /** A participant's details (its name) changed. */
    void onUpdateParticipant(String participantId, Participant participant);
}
