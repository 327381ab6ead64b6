package com.belbenix.adultplayer.data.remote.dto

import com.belbenix.adultplayer.core.serialization.FlexibleStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One episode of get_series_info. id is the stream id used in the series URL and as the progress
 * key.
 */
@Serializable
data class EpisodeDto(
    @Serializable(with = FlexibleStringSerializer::class)
    val id: String? = null,
    @SerialName("episode_num")
    @Serializable(with = FlexibleStringSerializer::class)
    val episodeNum: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val title: String? = null,
    @SerialName("container_extension") val containerExtension: String? = null,
    val info: EpisodeInfoDto? = null
)

/**
 * The info block of an episode: its still image and plot.
 */
@Serializable
data class EpisodeInfoDto(
    @SerialName("movie_image") val movieImage: String? = null,
    val plot: String? = null
)
