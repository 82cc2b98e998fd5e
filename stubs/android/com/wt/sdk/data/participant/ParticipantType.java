// Stands in for the video SDK's ParticipantType: how one takes part (here only with audio and video).
package com.wt.sdk.data.participant;

public enum ParticipantType {
    FULL_PARTICIPANT
}
