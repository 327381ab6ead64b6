package com.belbenix.adultplayer.data.remote.dto

import com.belbenix.adultplayer.core.serialization.FlexibleStringSerializer
import kotlinx.serialization.Serializable

/**
 * The info block of get_series_info. Every field may be missing; releaseDate keeps the provider's
 * camel-case key.
 */
@Serializable
data class SeriesDetailsDto(
    @Serializable(with = FlexibleStringSerializer::class)
    val id: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val name: String? = null,
    val cover: String? = null,
    val plot: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val genre: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val releaseDate: String? = null
)
