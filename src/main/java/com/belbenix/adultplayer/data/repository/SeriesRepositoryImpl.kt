package com.belbenix.adultplayer.data.repository

import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao
import com.belbenix.adultplayer.data.mapper.toDomain
import com.belbenix.adultplayer.data.mapper.toEntity
import com.belbenix.adultplayer.data.remote.api.XtreamApiService
import com.belbenix.adultplayer.data.remote.dto.SeriesDto
import com.belbenix.adultplayer.data.remote.dto.SeriesInfoDto
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.CategoryType
import com.belbenix.adultplayer.domain.model.Series
import com.belbenix.adultplayer.domain.repository.SeriesRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class SeriesRepositoryImpl @Inject constructor(
    private val apiService: XtreamApiService,
    private val dao: SkyPlayerDao,
    private val sessionManager: SessionManager,
) : SeriesRepository {

    override fun getCategories(): Flow<List<Category>> {
        return dao.getCategoriesByType(CategoryType.SERIES).map { entities ->
            entities.map { it.toDomain() }
        }
    }

    override fun getSeriesByCategory(categoryId: String): Flow<List<Series>> {
        return dao.getSeriesByCategory(categoryId).map { entities ->
            entities.map { it.toDomain() }
        }
    }

    override suspend fun refreshCategories() {
        // Without stored credentials the refresh returns quietly and the cached categories stay
        // unchanged.
        val username = sessionManager.username.first() ?: return
        val password = sessionManager.password.first() ?: return
        // Network and database failures reach the caller, so a sync does not count as done
        val dtos = apiService.getSeriesCategories(username, password)
        // The SERIES tag is what lets getCategories find these rows when it filters by type.
        dao.insertCategories(dtos.map { it.toEntity(CategoryType.SERIES) })
    }

    override suspend fun refreshSeries(categoryId: String) {
        // The lambda receives the stored credentials as a (username, password) pair.
        refreshSeriesList {
            apiService.getSeries(it.first, it.second, categoryId = categoryId)
        }
    }

    override suspend fun refreshAllSeries() {
        refreshSeriesList {
            // Passing a null categoryId requests the series without a category filter.
            apiService.getSeries(it.first, it.second, categoryId = null)
        }
    }

    // Fetches series with the stored credentials and keeps the local favorite flags
    private suspend fun refreshSeriesList(fetch: suspend (Pair<String, String>) -> List<SeriesDto>) {
        val username = sessionManager.username.first() ?: return
        val password = sessionManager.password.first() ?: return
        // Network and database failures reach the caller, so a sync does not count as done
        val dtos = fetch(username to password)
        // Favorite IDs are read after the fetch so each refreshed row keeps its local flag, even one
        // toggled while the fetch ran. The flag comes from this set, not from the server data.
        val currentFavoriteIds = dao.getFavoriteSeriesIds().toSet()
        dao.insertSeries(dtos.map { dto ->
            dto.toEntity().copy(isFavorite = dto.seriesId in currentFavoriteIds)
        })
    }

    /**
     * Only the local database changes; nothing is sent to the server.
     */
    override suspend fun toggleFavorite(seriesId: Int, isFavorite: Boolean) {
        dao.updateSeriesFavorite(seriesId, isFavorite)
    }

    override fun getFavoriteSeries(): Flow<List<Series>> {
        return dao.getFavoriteSeries().map { entities ->
            entities.map { it.toDomain() }
        }
    }

    override suspend fun getSeriesDetails(seriesId: Int): SeriesInfoDto {
        // Unlike the refresh methods, missing credentials throw here; network errors reach the
        // caller as they do there.
        val username = sessionManager.username.first() ?: throw Exception("Unauthorized")
        val password = sessionManager.password.first() ?: throw Exception("Unauthorized")
        return apiService.getSeriesInfo(username, password, seriesId = seriesId)
    }

    override fun searchSeries(query: String): Flow<List<Series>> {
        return dao.searchSeries(query).map { entities ->
            entities.map { it.toDomain() }
        }
    }

    override fun getRecentSeries(limit: Int): Flow<List<Series>> {
        return dao.getRecentSeries(limit).map { entities ->
            entities.map { it.toDomain() }
        }
    }
}
