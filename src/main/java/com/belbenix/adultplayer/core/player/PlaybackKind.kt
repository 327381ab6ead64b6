package com.belbenix.adultplayer.core.player

/**
 * What the shared player holds: nothing, a live channel or an on-demand item.
 */
enum class PlaybackKind {
    NONE,
    LIVE,
    VOD,
}
