/*
 * Room DAO over the catalogue tables, the guide and playback progress. Queries that return Flow
 * re-emit whenever their table changes, and suspend ones read once. The three catalogue types
 * follow the same pattern: by-category Flow, bulk REPLACE insert, favourite id list, favourite
 * update, favourite Flow, name search and count. clearCatalog wipes the four catalogue tables in
 * one transaction. EPG rows are matched by stream id and a half-open time window, and progress
 * rows are keyed by a string id.
 */
package com.belbenix.adultplayer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.belbenix.adultplayer.data.local.entity.CategoryEntity
import com.belbenix.adultplayer.data.local.entity.ChannelEntity
import com.belbenix.adultplayer.data.local.entity.EpgEntity
import com.belbenix.adultplayer.data.local.entity.MovieEntity
import com.belbenix.adultplayer.data.local.entity.PlaybackProgressEntity
import com.belbenix.adultplayer.data.local.entity.SeriesEntity
import com.belbenix.adultplayer.domain.model.CategoryType
import kotlinx.coroutines.flow.Flow

/**
 * The one DAO of the catalogue, the guide and the playback progress. Inserts replace rows with the
 * same key, so callers copy the favourite flag onto fetched rows before inserting them.
 */
@Dao
abstract class SkyPlayerDao {

    // --- Categories ---
    @Query("SELECT * FROM categories WHERE type = :type")
    abstract fun getCategoriesByType(type: CategoryType): Flow<List<CategoryEntity>>

    /**
     * The key is (categoryId, type), so a fetched category replaces the stored one of the same
     * type only.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertCategories(categories: List<CategoryEntity>)

    // --- Channels ---
    @Query("SELECT * FROM channels WHERE categoryId = :categoryId")
    abstract fun getChannelsByCategory(categoryId: String): Flow<List<ChannelEntity>>

    /**
     * One read of the whole table, with no filter or order.
     */
    @Query("SELECT * FROM channels")
    abstract suspend fun getAllChannelsOnce(): List<ChannelEntity>

    /**
     * Returns null when no channel has this id.
     */
    @Query("SELECT * FROM channels WHERE id = :id")
    abstract suspend fun getChannelById(id: Int): ChannelEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertChannels(channels: List<ChannelEntity>)

    /**
     * Returns ids only, and an empty list when nothing is marked.
     */
    @Query("SELECT id FROM channels WHERE isFavorite = 1")
    abstract suspend fun getFavoriteChannelIds(): List<Int>

    /**
     * An id with no row updates nothing and raises no error.
     */
    @Query("UPDATE channels SET isFavorite = :isFavorite WHERE id = :id")
    abstract suspend fun updateChannelFavorite(id: Int, isFavorite: Boolean)

    /**
     * Re-emits after updateChannelFavorite and after inserts, because both change the channels
     * table.
     */
    @Query("SELECT * FROM channels WHERE isFavorite = 1")
    abstract fun getFavoriteChannels(): Flow<List<ChannelEntity>>

    /**
     * The query sits between two % signs, so an empty query matches every row and % or _ typed by
     * the user act as wildcards. SQLite LIKE ignores case only for ASCII, so "globo" matches
     * "GLOBO" but "ç" does not match "Ç".
     */
    @Query("SELECT * FROM channels WHERE name LIKE '%' || :query || '%'")
    abstract fun searchChannels(query: String): Flow<List<ChannelEntity>>

    /**
     * Returns 0 on an empty table.
     */
    @Query("SELECT COUNT(*) FROM channels")
    abstract suspend fun countChannels(): Int

    // --- Movies ---
    @Query("SELECT * FROM favorites_movies WHERE categoryId = :categoryId")
    abstract fun getMoviesByCategory(categoryId: String): Flow<List<MovieEntity>>

    /**
     * REPLACE deletes the old row and writes the new one, so stored values such as isFavorite are
     * lost unless the new row carries them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertMovies(movies: List<MovieEntity>)

    /**
     * Returns ids only, and an empty list when nothing is marked.
     */
    @Query("SELECT id FROM favorites_movies WHERE isFavorite = 1")
    abstract suspend fun getFavoriteMovieIds(): List<Int>

    /**
     * An id with no row updates nothing.
     */
    @Query("UPDATE favorites_movies SET isFavorite = :isFavorite WHERE id = :id")
    abstract suspend fun updateMovieFavorite(id: Int, isFavorite: Boolean)

    /**
     * Re-emits on any write to favorites_movies.
     */
    @Query("SELECT * FROM favorites_movies WHERE isFavorite = 1")
    abstract fun getFavoriteMovies(): Flow<List<MovieEntity>>

    /**
     * Same LIKE matching as searchChannels: empty matches all, wildcards pass through and case is
     * ignored for ASCII only.
     */
    @Query("SELECT * FROM favorites_movies WHERE name LIKE '%' || :query || '%'")
    abstract fun searchMovies(query: String): Flow<List<MovieEntity>>

    /** Newest first by the provider's added time. */
    @Query("SELECT * FROM favorites_movies ORDER BY addedAt DESC LIMIT :limit")
    abstract fun getRecentMovies(limit: Int): Flow<List<MovieEntity>>

    /**
     * Returns 0 on an empty table.
     */
    @Query("SELECT COUNT(*) FROM favorites_movies")
    abstract suspend fun countMovies(): Int

    // --- Series ---
    @Query("SELECT * FROM favorites_series WHERE categoryId = :categoryId")
    abstract fun getSeriesByCategory(categoryId: String): Flow<List<SeriesEntity>>

    /**
     * REPLACE semantics as insertMovies: a replaced row keeps none of its old values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertSeries(series: List<SeriesEntity>)

    /**
     * Returns ids only, and an empty list when nothing is marked.
     */
    @Query("SELECT id FROM favorites_series WHERE isFavorite = 1")
    abstract suspend fun getFavoriteSeriesIds(): List<Int>

    /**
     * An id with no row updates nothing.
     */
    @Query("UPDATE favorites_series SET isFavorite = :isFavorite WHERE id = :id")
    abstract suspend fun updateSeriesFavorite(id: Int, isFavorite: Boolean)

    /**
     * Re-emits on any write to favorites_series.
     */
    @Query("SELECT * FROM favorites_series WHERE isFavorite = 1")
    abstract fun getFavoriteSeries(): Flow<List<SeriesEntity>>

    /**
     * Same LIKE matching as searchChannels.
     */
    @Query("SELECT * FROM favorites_series WHERE name LIKE '%' || :query || '%'")
    abstract fun searchSeries(query: String): Flow<List<SeriesEntity>>

    /** Newest first by the provider's last_modified time. */
    @Query("SELECT * FROM favorites_series ORDER BY lastModified DESC LIMIT :limit")
    abstract fun getRecentSeries(limit: Int): Flow<List<SeriesEntity>>

    /**
     * Returns 0 on an empty table.
     */
    @Query("SELECT COUNT(*) FROM favorites_series")
    abstract suspend fun countSeries(): Int

    // --- Catalogue reset ---
    @Query("DELETE FROM categories")
    abstract suspend fun clearCategories()

    /**
     * On its own this is not atomic with the other clears; clearCatalog groups them.
     */
    @Query("DELETE FROM channels")
    abstract suspend fun clearChannels()

    /**
     * Removes favourite movies too, since they live in the same table.
     */
    @Query("DELETE FROM favorites_movies")
    abstract suspend fun clearMovies()

    /**
     * Removes favourite series too.
     */
    @Query("DELETE FROM favorites_series")
    abstract suspend fun clearSeries()

    /** Empties categories, channels, movies and series together, favourites included. */
    @Transaction
    open suspend fun clearCatalog() {
        // Inside @Transaction, so if any delete fails, all four roll back and the catalogue is
        // never left half cleared.
        clearCategories()
        clearChannels()
        clearMovies()
        clearSeries()
    }

    // --- EPG ---
    /** The programme running at [now] for the stream, re-emitted when the table changes. */
    @Query("SELECT * FROM epg WHERE channelEpgId = :streamId AND startTimestamp <= :now AND endTimestamp > :now ORDER BY startTimestamp DESC LIMIT 1")
    abstract fun getCurrentEpg(streamId: Int, now: Long): Flow<EpgEntity?>

    /**
     * The window is start <= now < end. With programmes from 10:00 to 11:00 and from 11:00 to
     * 12:00, now = 11:00 picks the second. If programmes overlap, the one that started last wins.
     */
    @Query("SELECT * FROM epg WHERE channelEpgId = :streamId AND startTimestamp <= :now AND endTimestamp > :now ORDER BY startTimestamp DESC LIMIT 1")
    abstract suspend fun getCurrentEpgOnce(streamId: Int, now: Long): EpgEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertEpg(programmes: List<EpgEntity>)

    /** Drops programmes that ended before [now]. */
    @Query("DELETE FROM epg WHERE endTimestamp < :now")
    abstract suspend fun clearOldEpg(now: Long)

    // --- Playback progress ---
    @Query("SELECT * FROM playback_progress WHERE id = :id")
    abstract suspend fun getProgress(id: String): PlaybackProgressEntity?

    @Query("SELECT * FROM playback_progress WHERE id IN (:ids)")
    abstract suspend fun getProgressForIds(ids: List<String>): List<PlaybackProgressEntity>

    /**
     * REPLACE on the id, so each save overwrites the previous position stored for that item.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun saveProgress(progress: PlaybackProgressEntity)
}
