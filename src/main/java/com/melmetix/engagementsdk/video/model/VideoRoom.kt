package com.melmetix.engagementsdk.video.model

/** A video room of the application; its session identifier is the token a video session joins with. */
data class VideoRoom(
    val id: String,
    val url: String?,
    val videoRoomSessionIdentifier: String?
)
