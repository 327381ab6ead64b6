package com.belbenix.adultplayer.data.remote.dto

import com.belbenix.adultplayer.core.serialization.FlexibleStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of get_vod_streams, also the movie_data block of get_vod_info. added is the epoch
 * seconds text the provider sends.
 */
@Serializable
data class MovieDto(
    @SerialName("stream_id") val streamId: Int? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val name: String? = null,
    @SerialName("stream_icon") val streamIcon: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val rating: String? = null,
    @SerialName("category_id")
    @Serializable(with = FlexibleStringSerializer::class)
    val categoryId: String? = null,
    @SerialName("container_extension") val containerExtension: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val added: String? = null,
)
