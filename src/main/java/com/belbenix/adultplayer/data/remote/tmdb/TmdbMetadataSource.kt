/*
 * Fetches a plot summary for a title from TMDB search, movie or TV, through one shared private
 * lookup. A blank title or any exception from the request gives null instead of an error.
 */
package com.belbenix.adultplayer.data.remote.tmdb

import com.belbenix.adultplayer.core.network.ApiConfig
import com.belbenix.adultplayer.data.remote.api.TmdbApiService
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TmdbMetadataSource @Inject constructor(
    private val api: TmdbApiService,
) {
    suspend fun moviePlot(title: String): String? = searchPlot(title, tv = false)

    suspend fun seriesPlot(title: String): String? = searchPlot(title, tv = true)

    private suspend fun searchPlot(title: String, tv: Boolean): String? {
        val q = title.trim()
        if (q.isBlank()) return null
        val key = ApiConfig.TMDB_API_KEY
        val response = try {
            when {
                tv -> api.searchTv(key, q)
                else -> api.searchMovie(key, q)
            }
        } catch (_: Exception) {
            return null
        }
        // Only the first result is used. If its overview is missing or blank, the result is null,
        // and later results are not tried.
        return response.results.firstOrNull()?.overview?.takeIf { it.isNotBlank() }
    }
}
