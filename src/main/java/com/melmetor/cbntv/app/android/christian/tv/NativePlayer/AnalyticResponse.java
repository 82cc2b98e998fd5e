/*
 * Pairs a tracking event name with its TrackingParameters. Both fields are public, so the
 * accessors are optional.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

public class AnalyticResponse {

    public String trackingEventName;
    /**
     * Null until set, so callers that read the parameters must check for null.
     */
    public TrackingParameters trackingParameters;

    public String getTrackingEventName() {
        return trackingEventName;
    }

    public void setTrackingEventName(String trackingEventName) {
        this.trackingEventName = trackingEventName;
    }

    public TrackingParameters getTrackingParameters() {
        return trackingParameters;
    }

    public void setTrackingParameters(TrackingParameters trackingParameters) {
        this.trackingParameters = trackingParameters;
    }

}
