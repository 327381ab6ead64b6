package com.belbenix.adultplayer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer of get_short_epg; a missing list reads as empty.
 */
@Serializable
data class EpgResponseDto(
    @SerialName("epg_listings") val epgListings: List<EpgListingDto> = emptyList()
)
