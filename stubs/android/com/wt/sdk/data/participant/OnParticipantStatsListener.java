// Stands in for the video SDK's OnParticipantStatsListener: a participant's media statistics.
package com.wt.sdk.data.participant;

import org.json.JSONObject;

public interface OnParticipantStatsListener {
    void onStats(JSONObject jsonStats, Participant participant);
}
