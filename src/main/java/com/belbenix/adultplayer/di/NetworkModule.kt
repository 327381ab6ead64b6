package com.belbenix.adultplayer.di

import com.belbenix.adultplayer.core.network.ApiConfig
import com.belbenix.adultplayer.core.network.HostSelectionInterceptor
import com.belbenix.adultplayer.data.remote.api.TmdbApiService
import com.belbenix.adultplayer.data.remote.api.XtreamApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Two OkHttp clients and two Retrofits exist, so each carries a name: "plain" talks to the host
 * in its URL (panel, sports feed, TMDB, account probe), "xtream" sends every call to the host that
 * ServerHostHolder selected.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Providers send extra keys, quoted numbers and nulls where a default is meant.
     */
    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }

    @Provides
    @Singleton
    @Named("plain")
    fun providePlainOkHttp(): OkHttpClient = OkHttpClient.Builder().build()

    /**
     * Shares the plain client's pool and adds the host rewrite.
     */
    @Provides
    @Singleton
    @Named("xtream")
    fun provideXtreamOkHttp(
        @Named("plain") plain: OkHttpClient,
        hostInterceptor: HostSelectionInterceptor
    ): OkHttpClient = plain.newBuilder()
        .addInterceptor(hostInterceptor)
        .build()

    /**
     * The base URL is a placeholder; HostSelectionInterceptor puts the selected host in its place.
     */
    @Provides
    @Singleton
    @Named("xtream")
    fun provideXtreamRetrofit(@Named("xtream") okHttpClient: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl("http://127.0.0.1/")
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    @Provides
    @Singleton
    fun provideXtreamApiService(@Named("xtream") retrofit: Retrofit): XtreamApiService =
        retrofit.create(XtreamApiService::class.java)

    @Provides
    @Singleton
    @Named("tmdb")
    fun provideTmdbRetrofit(@Named("plain") okHttpClient: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl(ApiConfig.TMDB_BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    @Provides
    @Singleton
    fun provideTmdbApiService(@Named("tmdb") retrofit: Retrofit): TmdbApiService =
        retrofit.create(TmdbApiService::class.java)
}
