package com.belbenix.adultplayer.data.remote.dto

import com.belbenix.adultplayer.core.serialization.FlexibleStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of get_series. last_modified is the epoch seconds text the provider sends.
 */
@Serializable
data class SeriesDto(
    @SerialName("series_id") val seriesId: Int? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val name: String? = null,
    val cover: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val rating: String? = null,
    @SerialName("category_id")
    @Serializable(with = FlexibleStringSerializer::class)
    val categoryId: String? = null,
    val plot: String? = null,
    @SerialName("last_modified")
    @Serializable(with = FlexibleStringSerializer::class)
    val lastModified: String? = null,
)
