/*
 * Immutable domain record for one series, holding a plot where Movie holds an extension.
 */
package com.belbenix.adultplayer.domain.model

data class Series(
    val id: Int,
    val name: String,
    val logo: String,
    val rating: String,
    val categoryId: String,
    val plot: String,
    val isFavorite: Boolean = false,
)
