package com.melmetor.cbntv.app.android.christian.tv.Util

import com.melmetor.cbntv.app.android.christian.tv.NativePlayer.VideoRepository

class PolicyUtil {
    companion object {
        /**
         * The Brightcove playback API policy key of an account, or null for an account the app
         * has no key for.
         */
        fun getBCPolicyKey(accountId: String?): String? {
            return when (accountId) {
                "734546207001" -> VideoRepository.AUTH_HEADER_INSECURE
                "1519050004001" -> VideoRepository.AUTH_HEADER_SECURE
                else -> null
            }
        }
    }
}
