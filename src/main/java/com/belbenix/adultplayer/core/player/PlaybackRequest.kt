package com.belbenix.adultplayer.core.player

/**
 * What the player screen plays. id is the stream, movie or episode id as text, under which VOD
 * progress is saved; type is "LIVE" or "VOD", and categoryId "none" skips the live zapping list.
 */
data class PlaybackRequest(
    val url: String,
    val title: String,
    val id: String,
    val type: String,
    val categoryId: String = "none",
)
