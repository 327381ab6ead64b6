package com.belbenix.adultplayer.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per live stream id; isFavorite is false unless given.
 */
@Entity(tableName = "channels")
data class ChannelEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val logo: String,
    val categoryId: String,
    val epgChannelId: String?,
    val isFavorite: Boolean = false
)
