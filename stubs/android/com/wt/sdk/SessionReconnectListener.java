// Stands in for the video SDK's SessionReconnectListener: participants coming back under a new id.
package com.wt.sdk;

public interface SessionReconnectListener {
    void onParticipantReconnected(String participantId, String oldParticipantId);

    void onParticipantReconnecting(String participantId);
}
