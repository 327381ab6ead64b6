package com.belbenix.adultplayer.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The panel's retro game list; a missing key reads as not ok with no games.
 */
@Serializable
data class RetroGamesResponse(
    val ok: Boolean = false,
    val games: List<RetroGameDto> = emptyList()
)
