package com.belbenix.adultplayer.core.player

/**
 * Video size and estimated bitrate of the current stream; 0 means not known yet.
 */
data class StreamStats(
    val width: Int = 0,
    val height: Int = 0,
    val bitrateKbps: Int = 0,
)
