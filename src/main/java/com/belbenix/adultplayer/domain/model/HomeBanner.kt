/*
 * Holds a banner image with an optional title and linked movie id.
 */
package com.belbenix.adultplayer.domain.model

data class HomeBanner(
    val imageUrl: String,
    val title: String = "",
    val movieId: Int? = null
)
