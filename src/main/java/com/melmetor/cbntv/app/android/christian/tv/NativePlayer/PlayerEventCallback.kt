package com.melmetor.cbntv.app.android.christian.tv.NativePlayer

/**
 * Only videoEnded must be implemented; the other callbacks default to doing nothing.
 */
interface PlayerEventCallback {
    fun sendBrightCoveEngagement(duration :Long) {} // if we use BrigtCove this method will send usage info to bright cove callback
    fun setCaptions(hasCaptions :Boolean) {} //if the video has caption
    fun videoEnded() //once you finish the video
}
