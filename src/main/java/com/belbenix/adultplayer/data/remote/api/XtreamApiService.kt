/*
 * Retrofit calls to an Xtream panel. Every call sends username and password as query parameters,
 * and the action comes from a default argument. There are three category lists, three content
 * lists that can be filtered by category, detail calls for one movie and one series, and a short
 * guide for one stream.
 */
package com.belbenix.adultplayer.data.remote.api

import com.belbenix.adultplayer.data.remote.dto.CategoryDto
import com.belbenix.adultplayer.data.remote.dto.EpgResponseDto
import com.belbenix.adultplayer.data.remote.dto.LiveStreamDto
import com.belbenix.adultplayer.data.remote.dto.MovieDto
import com.belbenix.adultplayer.data.remote.dto.MovieInfoDto
import com.belbenix.adultplayer.data.remote.dto.SeriesDto
import com.belbenix.adultplayer.data.remote.dto.SeriesInfoDto
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Xtream Codes player_api.php. The host comes from HostSelectionInterceptor; a null categoryId
 * is left out of the query, which asks for every category.
 */
interface XtreamApiService {
    /**
     * Callers leave action at its default. Another value would return a different JSON shape than
     * the declared return type.
     */
    @GET("player_api.php")
    suspend fun getLiveCategories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_live_categories"
    ): List<CategoryDto>

    @GET("player_api.php")
    suspend fun getVodCategories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_vod_categories"
    ): List<CategoryDto>

    @GET("player_api.php")
    suspend fun getSeriesCategories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_series_categories"
    ): List<CategoryDto>

    /**
     * Category ids travel as text, so "5" fetches only category 5.
     */
    @GET("player_api.php")
    suspend fun getLiveStreams(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("category_id") categoryId: String? = null,
        @Query("action") action: String = "get_live_streams"
    ): List<LiveStreamDto>

    @GET("player_api.php")
    suspend fun getVodStreams(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("category_id") categoryId: String? = null,
        @Query("action") action: String = "get_vod_streams"
    ): List<MovieDto>

    @GET("player_api.php")
    suspend fun getSeries(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("category_id") categoryId: String? = null,
        @Query("action") action: String = "get_series"
    ): List<SeriesDto>

    /**
     * vod_id takes the stream_id of a MovieDto.
     */
    @GET("player_api.php")
    suspend fun getVodInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("vod_id") movieId: Int,
        @Query("action") action: String = "get_vod_info"
    ): MovieInfoDto

    /**
     * series_id is the id of an entry from getSeries.
     */
    @GET("player_api.php")
    suspend fun getSeriesInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("series_id") seriesId: Int,
        @Query("action") action: String = "get_series_info"
    ): SeriesInfoDto

    /**
     * limit caps how many programmes come back. The titles and descriptions still need
     * EpgText.decode.
     */
    @GET("player_api.php")
    suspend fun getShortEpg(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("stream_id") streamId: Int,
        @Query("limit") limit: Int,
        @Query("action") action: String = "get_short_epg"
    ): EpgResponseDto
}
