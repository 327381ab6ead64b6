package com.belbenix.adultplayer.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One programme of a live stream; channelEpgId holds the stream id and the times are epoch millis.
 */
@Entity(tableName = "epg")
data class EpgEntity(
    @PrimaryKey val id: String,
    val channelEpgId: Int,
    val title: String?,
    val description: String?,
    val startTimestamp: Long,
    val endTimestamp: Long
)
