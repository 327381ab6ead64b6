/*
 * Room database that lists the six tables behind the catalogue, guide and progress, all reached
 * through one DAO. The schema is version 1, and with exportSchema false no schema file is written.
 * Changing an entity needs a version bump together with a migration or a fallback set up where the
 * database is built.
 */
package com.belbenix.adultplayer.data.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao
import com.belbenix.adultplayer.data.local.entity.CategoryEntity
import com.belbenix.adultplayer.data.local.entity.ChannelEntity
import com.belbenix.adultplayer.data.local.entity.EpgEntity
import com.belbenix.adultplayer.data.local.entity.MovieEntity
import com.belbenix.adultplayer.data.local.entity.PlaybackProgressEntity
import com.belbenix.adultplayer.data.local.entity.SeriesEntity

/**
 * The app's Room database: the synced catalogue, the guide and the playback progress.
 */
@Database(
    entities = [
        CategoryEntity::class,
        ChannelEntity::class,
        MovieEntity::class,
        SeriesEntity::class,
        EpgEntity::class,
        PlaybackProgressEntity::class,
    ],
    version = 1,
    exportSchema = false
)
/**
 * Abstract because Room supplies the implementation at build time.
 */
abstract class SkyPlayerDatabase : RoomDatabase() {
    /**
     * A single accessor serves every table listed above.
     */
    abstract fun dao(): SkyPlayerDao
}
