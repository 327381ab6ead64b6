/*
 * Contract for series data: flows for browsing by category, recent items, search and favorites,
 * plus suspend methods that refresh data and fetch one series' details.
 */
package com.belbenix.adultplayer.domain.repository

import com.belbenix.adultplayer.data.remote.dto.SeriesInfoDto
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.Series
import kotlinx.coroutines.flow.Flow

interface SeriesRepository {
    fun getCategories(): Flow<List<Category>>

    fun getSeriesByCategory(categoryId: String): Flow<List<Series>>

    /**
     * Callers that omit limit get at most 20 series.
     */
    fun getRecentSeries(limit: Int = 20): Flow<List<Series>>

    fun searchSeries(query: String): Flow<List<Series>>

    fun getFavoriteSeries(): Flow<List<Series>>

    suspend fun toggleFavorite(
        seriesId: Int,
        isFavorite: Boolean,
    )

    suspend fun refreshCategories()

    suspend fun refreshSeries(categoryId: String)

    suspend fun refreshAllSeries()

    /**
     * Returns the remote DTO itself rather than a domain Series.
     */
    suspend fun getSeriesDetails(seriesId: Int): SeriesInfoDto
}
