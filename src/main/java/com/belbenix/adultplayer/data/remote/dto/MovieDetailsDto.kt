package com.belbenix.adultplayer.data.remote.dto

import com.belbenix.adultplayer.core.serialization.FlexibleStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The info block of get_vod_info. Every field may be missing; runtime is the provider's duration
 * text, such as "01:45:00".
 */
@Serializable
data class MovieDetailsDto(
    @SerialName("movie_image") val movieImage: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val genre: String? = null,
    @SerialName("duration")
    @Serializable(with = FlexibleStringSerializer::class)
    val runtime: String? = null,
    @SerialName("releasedate")
    @Serializable(with = FlexibleStringSerializer::class)
    val releaseDate: String? = null,
    val plot: String? = null
)
