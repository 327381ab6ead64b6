/*
 * Tests home view model rules without the UI. Each test builds a HomeViewModel by hand over an
 * in-memory Room catalogue and an OkHttp client that answers from a lambda, so the panel config
 * and the TMDB page are whatever the test passes in. home() refreshes the panel config first, as
 * splash would, and then the view model loads on its own. Results are read by running the main
 * looper through eventually(), and the panel URL property is set once before any test runs.
 */
package com.belbenix.adultplayer.home

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.core.network.ApiConfig
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.local.database.SkyPlayerDatabase
import com.belbenix.adultplayer.data.local.entity.MovieEntity
import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository
import com.belbenix.adultplayer.data.remote.sports.SportsRepository
import com.belbenix.adultplayer.data.repository.LiveRepositoryImpl
import com.belbenix.adultplayer.data.repository.MoviesRepositoryImpl
import com.belbenix.adultplayer.di.NetworkModule
import com.belbenix.adultplayer.domain.model.HomeBanner
import com.belbenix.adultplayer.presentation.home.HomeViewModel
import java.util.Base64
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeRulesTest {
    companion object {
        /** A panel URL, so that the panel config is fetched (through the fake client below). */
        @BeforeClass @JvmStatic
        fun panelUrl() {
            // The value is the Base64 of the URL text. No request leaves the process, since every
            // client built in home() answers from its lambda.
            System.setProperty("skyplayer.panel_url_b64", Base64.getEncoder().encodeToString("https://panel.example/".toByteArray()))
        }
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val json = NetworkModule.provideJson()
    /**
     * There is one in-memory database per test instance, shared by every home() call in that test,
     * so movies inserted midway are seen by view models built afterwards.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, SkyPlayerDatabase::class.java).build()

    /** A home view model whose panel config, TMDB now-playing page and catalogue are the given ones. */
    private fun home(panel: String, nowPlaying: String?): HomeViewModel {
        // Requests are told apart by the end of the path. The panel's public.php gets an object
        // with ok, a sports_url and the test's extra fields. now_playing gets the given body, and
        // a null body makes fakeHttp answer 500. Anything else gets an empty JSON array.
        val http = fakeHttp { path ->
            when {
                path.endsWith("public.php") -> """{"ok":true,"sports_url":"https://feed.example/jogos.json",$panel}"""
                path.endsWith("now_playing") -> nowPlaying
                else -> "[]"
            }
        }
        val session = SessionManager(context)
        val panelRepository = PanelConfigRepository(context, http, json)
        // Splash fetches the panel config before home opens.
        val splash = CoroutineScope(Dispatchers.Main).launch { panelRepository.refresh() }
        eventually { splash.isCompleted.takeIf { it } }
        // The proxies from unused() throw on any call, so the view model must reach its banners
        // and expiry without them.
        return HomeViewModel(
            unused(), MoviesRepositoryImpl(unused(), db.dao(), session), LiveRepositoryImpl(unused(), db.dao(), session),
            PlayerManager(context, session), SportsRepository(http, json, panelRepository), session, panelRepository,
            NetworkModule.provideTmdbApiService(NetworkModule.provideTmdbRetrofit(http, json)),
        )
    }

    /**
     * Waits until the view model has published at least one banner and returns that list; an empty
     * list counts as not loaded yet.
     */
    private fun HomeViewModel.shownBanners(): List<HomeBanner> = eventually { banners.value.ifEmpty { null } }

    /** Manual mode shows the panel's banners; otherwise TMDB posters; without those the 5 newest movies, which open their details. */
    @Test
    fun bannersFallBackFromPanelToTmdbToNewestMovies() {
        // Six panel URLs against five shown checks the cap: the first five appear, in panel order.
        val panelBanners = (1..6).map { "https://img.example/banner$it.png" }
        val banners = """"banners":[${panelBanners.joinToString(",") { "\"$it\"" }}]"""
        assertEquals(panelBanners.take(5).map { HomeBanner(it) }, home(""""banner_mode":"manual",$banners""", null).shownBanners())

        // There are eight TMDB results. Seven have posters: six titled and one carrying a name
        // instead of a title. The one without a poster path must not become a banner.
        val posters = (1..6).map { """{"id":$it,"title":"Filme $it","poster_path":"/p$it.jpg"}""" } +
            """{"id":7,"title":"Sem cartaz"}""" + """{"id":8,"name":"Série 8","poster_path":"/p8.jpg"}"""
        val fromTmdb = home(""""banner_mode":"tmdb",$banners""", """{"results":[${posters.joinToString(",")}]}""").shownBanners()
        assertEquals(5, fromTmdb.size)
        val tmdbAll = (1..6).map { HomeBanner("${ApiConfig.TMDB_IMAGE_BASE_URL}/p$it.jpg", "Filme $it") } +
            HomeBanner("${ApiConfig.TMDB_IMAGE_BASE_URL}/p8.jpg", "Série 8")
        // Which five of the seven candidates appear is not fixed here, only that each is one of
        // them with the poster base URL prepended.
        assertTrue("$fromTmdb", tmdbAll.containsAll(fromTmdb))

        runBlocking {
            // Seven movies with addedAt 100 to 700, so the five newest are ids 1007 down to 1003,
            // newest first.
            db.dao().insertMovies((1..7).map { MovieEntity(1000 + it, "Filme $it", "https://img.example/m$it.png", "7", "10", "mp4", addedAt = it * 100L) })
        }
        val newest = (7 downTo 3).map { HomeBanner("https://img.example/m$it.png", "Filme $it", 1000 + it) }
        // Both an empty manual list and an empty TMDB page fall back to those movies. Each banner
        // carries the movie id it was stored with.
        assertEquals(newest, home(""""banner_mode":"manual","banners":[]""", null).shownBanners())
        assertEquals(newest, home(""""banner_mode":"tmdb"""", """{"results":[]}""").shownBanners())
    }

    /** Unlimited words, epoch seconds or milliseconds, and other text shown as it is. */
    @Test
    fun formatExpDate() {
        val zone = TimeZone.getDefault()
        // Epoch values are formatted in the default zone, so UTC makes the expected text fixed.
        // The finally restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val home = home(""""banner_mode":"manual"""", null)
            // Null, blank, a padded zero and the words in either case all read as no expiry.
            listOf(null, "", " 0 ", "Unlimited", "NEVER").forEach { assertEquals("Ilimitado", home.formatExpDate(it)) }
            assertEquals("14/11/2023 22:13", home.formatExpDate("1700000000"))
            // The same instant given in seconds and in milliseconds gives the same text, so both
            // units are accepted.
            assertEquals("14/11/2023 22:13", home.formatExpDate("1700000000000"))
            // Text that is not a number comes back unchanged.
            assertEquals("2027-12-31", home.formatExpDate("2027-12-31"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
