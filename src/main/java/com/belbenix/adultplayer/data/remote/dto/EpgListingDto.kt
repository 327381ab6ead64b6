/*
 * Represents one EPG programme listing decoded from JSON. Every property defaults to null, so keys
 * missing from a response do not fail decoding. All properties except lang are read through
 * FlexibleStringSerializer rather than the plain string serializer. The two getters at the end
 * pass the raw title and description through EpgText.decode.
 */
package com.belbenix.adultplayer.data.remote.dto

import com.belbenix.adultplayer.core.serialization.FlexibleStringSerializer
import com.belbenix.adultplayer.core.util.EpgText
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only epgId is renamed with SerialName; channel_id, start_timestamp and end_timestamp keep
 * snake_case property names so they match their JSON keys directly.
 */
@Serializable
data class EpgListingDto(
    @Serializable(with = FlexibleStringSerializer::class)
    val id: String? = null,
    @SerialName("epg_id")
    @Serializable(with = FlexibleStringSerializer::class)
    val epgId: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val title: String? = null,
    val lang: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val start: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val end: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val description: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val channel_id: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val start_timestamp: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val end_timestamp: String? = null,
) {
    // Decoded title/description are computed on each access and not serialized.
    val decodedTitle: String? get() = EpgText.decode(title)
    /**
     * The raw description, possibly null, goes straight to EpgText.decode, so any copy with a
     * changed description yields a matching decoded value.
     */
    val decodedDescription: String? get() = EpgText.decode(description)
}
