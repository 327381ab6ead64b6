package com.belbenix.adultplayer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A TMDB result page, as search/movie, search/tv and movie/now_playing send it.
 */
@Serializable
data class TmdbResponseDto(
    val results: List<TmdbResultDto> = emptyList()
)

/**
 * A movie carries title, a TV show carries name; both carry overview and poster_path.
 */
@Serializable
data class TmdbResultDto(
    val id: Int = 0,
    val title: String? = null,
    val name: String? = null,
    val overview: String? = null,
    @SerialName("poster_path") val posterPath: String? = null
)
