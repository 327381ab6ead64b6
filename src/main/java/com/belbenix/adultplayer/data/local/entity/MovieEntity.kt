/*
 * Maps a movie to one row of the favorites_movies Room table, keyed by its id.
 */
package com.belbenix.adultplayer.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * isFavorite is false and addedAt 0 unless given.
 */
@Entity(tableName = "favorites_movies")
data class MovieEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val logo: String,
    val rating: String,
    val categoryId: String,
    val extension: String,
    val isFavorite: Boolean = false,
    val addedAt: Long = 0
)
