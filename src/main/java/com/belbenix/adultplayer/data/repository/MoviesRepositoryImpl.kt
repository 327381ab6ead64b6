package com.belbenix.adultplayer.data.repository

import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao
import com.belbenix.adultplayer.data.mapper.toDomain
import com.belbenix.adultplayer.data.mapper.toEntity
import com.belbenix.adultplayer.data.remote.api.XtreamApiService
import com.belbenix.adultplayer.data.remote.dto.MovieDto
import com.belbenix.adultplayer.data.remote.dto.MovieInfoDto
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.CategoryType
import com.belbenix.adultplayer.domain.model.Movie
import com.belbenix.adultplayer.domain.repository.MoviesRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class MoviesRepositoryImpl @Inject constructor(
    private val apiService: XtreamApiService,
    private val dao: SkyPlayerDao,
    private val sessionManager: SessionManager
) : MoviesRepository {

    /**
     * Only VOD categories are exposed by this repository.
     */
    override fun getCategories(): Flow<List<Category>> =
        dao.getCategoriesByType(CategoryType.VOD).map { it.map { e -> e.toDomain() } }

    override fun getMoviesByCategory(categoryId: String): Flow<List<Movie>> =
        dao.getMoviesByCategory(categoryId).map { it.map { e -> e.toDomain() } }

    /**
     * Any exception reaches the caller; stored categories stay unchanged when the fetch fails.
     */
    override suspend fun refreshCategories() {
        val u = sessionManager.username.first() ?: return
        val p = sessionManager.password.first() ?: return
        dao.insertCategories(apiService.getVodCategories(u, p).map { it.toEntity(CategoryType.VOD) })
    }

    override suspend fun refreshMovies(categoryId: String) =
        refreshMovieList { u, p -> apiService.getVodStreams(u, p, categoryId = categoryId) }

    override suspend fun refreshAllMovies() =
        refreshMovieList { u, p -> apiService.getVodStreams(u, p, categoryId = null) }

    /**
     * Shared by the per-category and full refresh. Any failure in the fetch or insert reaches the
     * caller, so a sync does not count as done, and a failed fetch writes nothing, so stored movies
     * stay as they were.
     */
    private suspend fun refreshMovieList(fetch: suspend (String, String) -> List<MovieDto>) {
        // Without both credentials nothing is fetched and the call returns silently.
        val u = sessionManager.username.first() ?: return
        val p = sessionManager.password.first() ?: return
        val dtos = fetch(u, p)
        // Keep the favorite flag of movies already marked locally, read after the fetch so a toggle
        // made while it ran is kept too.
        val favIds = dao.getFavoriteMovieIds().toSet()
        // Stored favorites override whatever toEntity sets, so a refresh keeps movies the user
        // marked; a movie not yet favorited locally comes in unfavorited.
        val entities = dtos.map { dto -> dto.toEntity().copy(isFavorite = dto.streamId in favIds) }
        dao.insertMovies(entities)
    }

    override suspend fun toggleFavorite(movieId: Int, isFavorite: Boolean) {
        dao.updateMovieFavorite(movieId, isFavorite)
    }

    override fun getFavoriteMovies(): Flow<List<Movie>> =
        dao.getFavoriteMovies().map { it.map { e -> e.toDomain() } }

    /**
     * Unlike the refresh calls, missing credentials throw here, because the caller needs a result.
     */
    override suspend fun getMovieDetails(movieId: Int): MovieInfoDto {
        val u = sessionManager.username.first() ?: throw Exception("Unauthorized")
        val p = sessionManager.password.first() ?: throw Exception("Unauthorized")
        return apiService.getVodInfo(u, p, movieId = movieId)
    }

    override fun searchMovies(query: String): Flow<List<Movie>> =
        dao.searchMovies(query).map { it.map { e -> e.toDomain() } }

    override fun getRecentMovies(limit: Int): Flow<List<Movie>> =
        dao.getRecentMovies(limit).map { it.map { e -> e.toDomain() } }
}
