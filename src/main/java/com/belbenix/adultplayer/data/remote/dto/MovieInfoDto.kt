package com.belbenix.adultplayer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer of get_vod_info: the details block and the movie's own stream data.
 */
@Serializable
data class MovieInfoDto(
    val info: MovieDetailsDto? = null,
    @SerialName("movie_data") val movieData: MovieDto? = null
)
