/*
 * Holds one immutable snapshot of a retro games screen: the game list, loading and error status,
 * and any active download with its progress.
 */
package com.belbenix.adultplayer.presentation.retro

import com.belbenix.adultplayer.data.remote.dto.RetroGameDto

/**
 * Defaults describe the state before the first load completes: no games, loading true, no error,
 * nothing downloading, and zero progress.
 */
data class RetroUiState(
    val games: List<RetroGameDto> = emptyList(),
    val loading: Boolean = true,
    val error: String? = null,
    val downloading: RetroGameDto? = null,
    val progress: Float = 0f
)
