/*
 * Supplies one Room database for the whole app, opened from the application context under a fixed
 * file name, and exposes its DAO so every injected SkyPlayerDao uses that same database.
 */
package com.belbenix.adultplayer.di

import android.content.Context
import androidx.room.Room
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao
import com.belbenix.adultplayer.data.local.database.SkyPlayerDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): SkyPlayerDatabase {
        // If the stored schema version has no migration path, Room drops and recreates the tables,
        // so cached data is lost instead of the open failing.
        return Room.databaseBuilder(
            context,
            SkyPlayerDatabase::class.java,
            "sky_player_db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    @Singleton
    fun provideDao(db: SkyPlayerDatabase): SkyPlayerDao = db.dao()
}
