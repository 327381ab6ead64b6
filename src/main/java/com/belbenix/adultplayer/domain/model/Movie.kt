/*
 * Immutable domain record for one movie, with favorite status defaulting to false.
 */
package com.belbenix.adultplayer.domain.model

data class Movie(
    val id: Int,
    val name: String,
    val logo: String,
    val rating: String,
    val categoryId: String,
    val extension: String,
    val isFavorite: Boolean = false,
)
