package com.melmetor.cbntv.app.android.christian.familytv_3.Models.BrightCove

import android.util.Log
import com.melmetix.engagementsdk.core.utils.ServerUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Sends viewing events to Brightcove's Data Collection API, so the video's engagement shows in
 * Brightcove Analytics.
 */
class VideoRepositoryKot {
    companion object {
        const val BRIGHTCOVE_TRACKER_URL = "https://metrics.brightcove.com/v2/tracker"
        private val client = OkHttpClient()
    }

    /** Blocks while sending: call it off the main thread. duration is in milliseconds. */
    fun sendBrightCoveEngagementEvent(brightCoveID: String, bcAccount: String, duration: Long) {
        val url = BRIGHTCOVE_TRACKER_URL.toHttpUrl().newBuilder()
            .addQueryParameter("event", "video_engagement")
            .addQueryParameter("domain", "videocloud")
            .addQueryParameter("account", bcAccount)
            .addQueryParameter("video", brightCoveID)
            .addQueryParameter("video_duration", (duration.coerceAtLeast(0) / 1000).toString())
            .build()
        try {
            client.newCall(Request.Builder().url(ServerUrl.of(url.toString())).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.e("BrightCove", "Engagement event refused: " + response.code)
                }
            }
        } catch (e: IOException) {
            Log.e("BrightCove", "Engagement event not sent: $e")
        }
    }
}
