package com.belbenix.adultplayer.data.remote.dto

import com.belbenix.adultplayer.core.serialization.FlexibleStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of get_live_streams. Every field may be missing; the mapper fills the defaults.
 */
@Serializable
data class LiveStreamDto(
    @SerialName("stream_id") val streamId: Int? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val name: String? = null,
    @SerialName("stream_icon") val streamIcon: String? = null,
    @SerialName("category_id")
    @Serializable(with = FlexibleStringSerializer::class)
    val categoryId: String? = null,
    @SerialName("epg_channel_id")
    @Serializable(with = FlexibleStringSerializer::class)
    val epgChannelId: String? = null,
)
