/*
 * Defines the three states a video connection can be in.
 */
package com.melmetix.sceenic.plugin.utils

enum class VideoConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
