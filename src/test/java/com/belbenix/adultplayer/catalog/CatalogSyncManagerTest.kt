/*
 * Drives CatalogSyncManager over the real Retrofit and OkHttp stack from NetworkModule, pointed at
 * the Xtream server from TestServers. The sync and its three repositories share one in-memory Room
 * DAO and one SessionManager. syncManager() builds a fresh stack on each call and can make one
 * Xtream action fail like a dropped connection. The first test walks the 12-hour freshness window
 * by moving Robolectric's clock forward; the second checks that a failed download leaves the
 * catalogue without its freshness stamp.
 */
package com.belbenix.adultplayer.catalog

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.TestServers
import com.belbenix.adultplayer.core.network.HostSelectionInterceptor
import com.belbenix.adultplayer.core.network.ServerHostHolder
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.local.database.SkyPlayerDatabase
import com.belbenix.adultplayer.data.repository.LiveRepositoryImpl
import com.belbenix.adultplayer.data.repository.MoviesRepositoryImpl
import com.belbenix.adultplayer.data.repository.SeriesRepositoryImpl
import com.belbenix.adultplayer.data.sync.CatalogSyncManager
import com.belbenix.adultplayer.di.NetworkModule
import com.belbenix.adultplayer.domain.model.CategoryType
import java.io.IOException
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

/** SessionManager is instrumented so that its clock is Robolectric's, which the test moves on. */
@RunWith(AndroidJUnit4::class)
@Config(instrumentedPackages = ["com.belbenix.adultplayer.core.session"])
class CatalogSyncManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit makes a new instance for each test, so each test gets its own empty in-memory
     * database.
     */
    private val dao = Room.inMemoryDatabaseBuilder(context, SkyPlayerDatabase::class.java).build().dao()
    private val session = SessionManager(context)

    /** The sync against the Xtream stand-in; calls of the [failing] action fail as a dropped connection does. */
    private fun syncManager(failing: String? = null): CatalogSyncManager {
        // Requests are aimed at the test server's Xtream base URL through the host holder.
        val host = ServerHostHolder().apply { setBase(TestServers.standIns.xtreamUrl) }
        // A request whose action query parameter equals [failing] throws IOException before any
        // network call is made.
        val plain = NetworkModule.providePlainOkHttp().newBuilder().addInterceptor { chain ->
            if (chain.request().url.queryParameter("action") == failing) throw IOException("conexão perdida")
            chain.proceed(chain.request())
        }.build()
        // Assembled the way the app's module does it: the plain client, plus the host interceptor,
        // under the Xtream client.
        val api = NetworkModule.run {
            provideXtreamApiService(provideXtreamRetrofit(provideXtreamOkHttp(plain, HostSelectionInterceptor(host)), provideJson()))
        }
        // The three repositories and the sync share this api, DAO and session, so they all see the
        // same rows and the same user.
        return CatalogSyncManager(LiveRepositoryImpl(api, dao, session), MoviesRepositoryImpl(api, dao, session), SeriesRepositoryImpl(api, dao, session), dao, session)
    }

    /**
     * The first sync fills Room; within 12 h the cache is reused, at 12 h it syncs again and keeps
     * the favourites; an empty table forces a sync; another user clears the catalogue first.
     */
    @Test
    fun twelveHourCacheEmptyTablesAndUserChange() = runBlocking {
        val sync = syncManager()
        // "Pronto" means a download ran to its end, and "Carregando cache local..." means the
        // cache was reused; any other message fails the test with the whole state.
        suspend fun syncedFully(): Boolean {
            sync.syncIfNeeded()
            return when (sync.state.value.message) {
                "Pronto" -> true
                "Carregando cache local..." -> false
                else -> error(sync.state.value)
            }
        }

        session.saveSession("demo", "demo123", null, "Active")
        assertEquals(true, syncedFully())
        // These are the counts the test server serves: 15 channels, 14 movies and 7 series.
        assertEquals(listOf(15, 14, 7), listOf(dao.countChannels(), dao.countMovies(), dao.countSeries()))
        // Categories per type, in CategoryType.entries order.
        assertEquals(listOf(5, 5, 4), CategoryType.entries.map { dao.getCategoriesByType(it).first().size })
        // Favourites set here must survive the 12-hour resync below.
        dao.updateChannelFavorite(101, true)
        dao.updateMovieFavorite(1001, true)
        dao.updateSeriesFavorite(2001, true)

        // One millisecond short of 12 hours the cache is still fresh; at exactly 12 hours it is
        // not, so the window is strictly under 12 hours.
        ShadowSystemClock.advanceBy(Duration.ofHours(12).minusMillis(1))
        assertEquals(false, syncedFully())
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        assertEquals(true, syncedFully())
        assertEquals(listOf(101, 1001, 2001), listOf(dao.getFavoriteChannelIds(), dao.getFavoriteMovieIds(), dao.getFavoriteSeriesIds()).flatten())

        // An empty series table forces a sync even though the stamp is still fresh.
        dao.clearSeries()
        assertEquals(true, syncedFully())
        assertEquals(7, dao.countSeries())

        // With a different user the catalogue is downloaded again, and the empty favourite lists
        // show that the old rows and their flags were cleared first.
        session.saveSession("maria", "maria2024", null, "Active")
        assertEquals(true, syncedFully())
        assertEquals(15, dao.countChannels())
        assertEquals(emptyList<Int>(), dao.getFavoriteChannelIds() + dao.getFavoriteMovieIds() + dao.getFavoriteSeriesIds())
    }

    /** A download that fails ends the sync with its error, unstamped, so the next start syncs again. */
    @Test
    fun aFailedDownloadLeavesTheCatalogueUnstamped() = runBlocking {
        session.saveSession("demo", "demo123", null, "Active")
        // Drops the stamp so the catalogue does not count as fresh to begin with.
        session.clearCatalogStamp()
        for (action in listOf("get_series_categories", "get_series")) {
            // Each action fails on its own run, and the IOException has to come out of syncAll()
            // instead of being absorbed into the state.
            assertTrue(action, syncManager(failing = action).runCatching { syncAll() }.exceptionOrNull() is IOException)
            // The failed run wrote no stamp, so the next start syncs again.
            assertFalse(action, session.isCatalogFresh())
        }
    }
}
