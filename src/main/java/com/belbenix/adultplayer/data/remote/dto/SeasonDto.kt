package com.belbenix.adultplayer.data.remote.dto

import com.belbenix.adultplayer.core.serialization.FlexibleStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of get_series_info's seasons. Every field may be missing.
 */
@Serializable
data class SeasonDto(
    @SerialName("season_number") val seasonNumber: Int? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val name: String? = null,
    @SerialName("episode_count") val episodeCount: Int? = null
)
