/*
 * Saves playback position and duration for each string id in a Room table.
 */
package com.belbenix.adultplayer.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * lastUpdated defaults to the creation time in epoch milliseconds.
 */
@Entity(tableName = "playback_progress")
data class PlaybackProgressEntity(
    @PrimaryKey val id: String,
    val position: Long,
    val duration: Long,
    val lastUpdated: Long = System.currentTimeMillis()
)
