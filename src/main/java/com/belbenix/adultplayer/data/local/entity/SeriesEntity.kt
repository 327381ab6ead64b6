package com.belbenix.adultplayer.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per series id; isFavorite is false and addedAt 0 unless given. lastModified keeps the
 * provider's last_modified (epoch seconds), which orders the recent series.
 */
@Entity(tableName = "favorites_series")
data class SeriesEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val logo: String,
    val rating: String,
    val categoryId: String,
    val plot: String,
    val isFavorite: Boolean = false,
    val addedAt: Long = 0,
    val lastModified: Long = 0
)
