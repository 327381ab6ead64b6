/*
 * Maps each domain repository interface to its data-layer implementation, so code that injects an
 * interface receives the matching Impl class.
 */
package com.belbenix.adultplayer.di

import com.belbenix.adultplayer.data.repository.AuthRepositoryImpl
import com.belbenix.adultplayer.data.repository.LiveRepositoryImpl
import com.belbenix.adultplayer.data.repository.MoviesRepositoryImpl
import com.belbenix.adultplayer.data.repository.SeriesRepositoryImpl
import com.belbenix.adultplayer.domain.repository.AuthRepository
import com.belbenix.adultplayer.domain.repository.LiveRepository
import com.belbenix.adultplayer.domain.repository.MoviesRepository
import com.belbenix.adultplayer.domain.repository.SeriesRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {
    @Binds
    @Singleton
    abstract fun bindAuthRepository(impl: AuthRepositoryImpl): AuthRepository

    /**
     * Swapping an implementation means changing only this parameter type; callers keep depending
     * on the interface.
     */
    @Binds
    @Singleton
    abstract fun bindMoviesRepository(impl: MoviesRepositoryImpl): MoviesRepository

    @Binds
    @Singleton
    abstract fun bindSeriesRepository(impl: SeriesRepositoryImpl): SeriesRepository

    @Binds
    @Singleton
    abstract fun bindLiveRepository(impl: LiveRepositoryImpl): LiveRepository
}
