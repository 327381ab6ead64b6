/*
 * Holds one live channel's display data, category link and optional current-program details.
 */
package com.belbenix.adultplayer.domain.model

data class Channel(
    val id: Int,
    val name: String,
    val logo: String,
    val categoryId: String,
    val epgChannelId: String?,
    val currentProgram: String? = null,
    val programProgress: Float = 0f,
    val isFavorite: Boolean = false
)
