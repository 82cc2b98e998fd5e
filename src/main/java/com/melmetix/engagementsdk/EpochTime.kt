package com.melmetix.engagementsdk

/** A moment as milliseconds since the epoch, such as the playback position of a live stream. */
data class EpochTime(val timeSinceEpochInMs: Long)
