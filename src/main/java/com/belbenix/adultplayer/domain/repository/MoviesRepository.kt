/*
 * Contract for movie data: flows for browsing by category, recent items, search and favorites,
 * plus suspend methods that refresh data and fetch one movie's details.
 */
package com.belbenix.adultplayer.domain.repository

import com.belbenix.adultplayer.data.remote.dto.MovieInfoDto
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.Movie
import kotlinx.coroutines.flow.Flow

interface MoviesRepository {
    fun getCategories(): Flow<List<Category>>

    fun getMoviesByCategory(categoryId: String): Flow<List<Movie>>

    /**
     * Callers that omit limit get at most 20 movies.
     */
    fun getRecentMovies(limit: Int = 20): Flow<List<Movie>>

    fun searchMovies(query: String): Flow<List<Movie>>

    fun getFavoriteMovies(): Flow<List<Movie>>

    suspend fun toggleFavorite(
        movieId: Int,
        isFavorite: Boolean,
    )

    suspend fun refreshCategories()

    suspend fun refreshMovies(categoryId: String)

    suspend fun refreshAllMovies()

    /**
     * Returns the remote DTO itself rather than a domain Movie.
     */
    suspend fun getMovieDetails(movieId: Int): MovieInfoDto
}
