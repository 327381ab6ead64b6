/*
 * Decodes a series response; missing keys become an empty list or null, and episodes stays raw
 * JSON of any shape.
 */
package com.belbenix.adultplayer.data.remote.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class SeriesInfoDto(
    val seasons: List<SeasonDto> = emptyList(),
    val info: SeriesDetailsDto? = null,
    val episodes: JsonElement? = null
)
