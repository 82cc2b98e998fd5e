/*
 * Declares the callbacks a player component uses to talk back to its host: playback analytics
 * events carrying playhead position, offset and short and long titles, an error event, and UI
 * requests for the ad layer, captions, the play/pause state and the spinner. It also lets the host
 * report and toggle ad pause state.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer.Exo;

public interface ExoCallbacks {
    void removeAdLayer();
    void sendPlayEvent(Double playHeadPosition, Double offset, String shortTitle, String longTitle);
    void sendPlayTimeEvent(Double playHeadPosition, Double offset, String shortTitle, String longTitle);
    void sendErrorEvent();
    void sendStopEvent(Double playHeadPosition, Double offset, String shortTitle, String longTitle);
    void setCaptionIcon(boolean show);

    void removePlayer();
    void sendPauseEvent(Double playHeadPosition, Double offset, String shortTitle, String longTitle);
    void showPlayPause(boolean play);
    void sendFinishedEvent(Double playHeadPosition, Double offset, String shortTitle, String longTitle);
    void showSpinner(boolean show);
    boolean getIsAdPaused();
    void flipAdPlayPause();
}
