// Stands in for ExoPlayer's Cast extension (extension-cast 2.19.1), which no registry serves:
// told by CastPlayer when a Cast session starts or ends.
package com.google.android.exoplayer2.ext.cast;

public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
