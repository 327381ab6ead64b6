/*
 * Retrofit calls to TMDB search and now-playing. Each call takes the API key as a query parameter,
 * and all three parse into TmdbResponseDto. The searches send the caller's text unchanged as the
 * query parameter.
 */
package com.belbenix.adultplayer.data.remote.api

import com.belbenix.adultplayer.data.remote.dto.TmdbResponseDto
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * TMDB v3 under ApiConfig.TMDB_BASE_URL; results come in Brazilian Portuguese unless asked
 * otherwise.
 */
interface TmdbApiService {
    @GET("search/movie")
    suspend fun searchMovie(
        @Query("api_key") apiKey: String,
        @Query("query") query: String,
        @Query("language") language: String = "pt-BR"
    ): TmdbResponseDto

    @GET("search/tv")
    suspend fun searchTv(
        @Query("api_key") apiKey: String,
        @Query("query") query: String,
        @Query("language") language: String = "pt-BR"
    ): TmdbResponseDto

    @GET("movie/now_playing")
    suspend fun nowPlaying(
        @Query("api_key") apiKey: String,
        @Query("language") language: String = "pt-BR"
    ): TmdbResponseDto
}
