/*
 * Tests the video-on-demand view models and the TMDB lookup directly, without the UI. Fake
 * repositories delegate to unused(), whose proxy throws for any method a fake does not override,
 * so an unexpected call fails the test. Calls that start view model work are followed by idle(),
 * which drains Robolectric's main looper before uiState or the state flows are read. FakeTmdb
 * replaces TmdbApiService and records every query, so tests can check what TmdbMetadataSource asks
 * for and when.
 */
package com.belbenix.adultplayer.vod

import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.core.parental.ParentalControlManager
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.data.local.database.SkyPlayerDatabase
import com.belbenix.adultplayer.data.remote.api.TmdbApiService
import com.belbenix.adultplayer.data.remote.dto.MovieDto
import com.belbenix.adultplayer.data.remote.dto.MovieInfoDto
import com.belbenix.adultplayer.data.remote.dto.SeriesDetailsDto
import com.belbenix.adultplayer.data.remote.dto.SeriesInfoDto
import com.belbenix.adultplayer.data.remote.dto.TmdbResponseDto
import com.belbenix.adultplayer.data.remote.dto.TmdbResultDto
import com.belbenix.adultplayer.data.remote.tmdb.TmdbMetadataSource
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.CategoryType
import com.belbenix.adultplayer.domain.model.Movie
import com.belbenix.adultplayer.domain.model.Series
import com.belbenix.adultplayer.domain.repository.MoviesRepository
import com.belbenix.adultplayer.domain.repository.SeriesRepository
import com.belbenix.adultplayer.presentation.movies.MoviesViewModel
import com.belbenix.adultplayer.presentation.movies.details.MovieDetailsViewModel
import com.belbenix.adultplayer.presentation.series.SeriesViewModel
import com.belbenix.adultplayer.presentation.series.details.SeriesDetailsViewModel
import java.io.IOException
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** An implementation of [T] whose every method fails; fakes override what a test uses. */
private inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("not used: ${m.name}") } as T

/** The rules under movies, series details and the TMDB fallback, with the app's classes and fakes. */
@RunWith(AndroidJUnit4::class)
class VodRulesTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Unknown keys are skipped and mistyped or null values fall back to the DTO defaults, so the
     * hand-written episode JSON needs only a few fields.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true }

    /** TMDB answering [overview] as its first result (or failing), recording the queries. */
    private class FakeTmdb(var overview: String? = null, var fail: Boolean = false) : TmdbApiService by unused() {
        /**
         * Every query made, in order, including those that then fail.
         */
        val queries = mutableListOf<String>()
        private fun answer(query: String): TmdbResponseDto {
            queries += query
            // The failure is thrown after recording, so a failed lookup still appears in queries.
            if (fail) throw IOException("TMDB down")
            // A missing overview gives an empty result list, not a result with a null overview.
            return TmdbResponseDto(listOfNotNull(overview?.let { TmdbResultDto(overview = it) }))
        }
        /**
         * Only the two search methods are real; any other TmdbApiService call falls through to
         * unused() and throws.
         */
        override suspend fun searchMovie(apiKey: String, query: String, language: String) = answer(query)
        override suspend fun searchTv(apiKey: String, query: String, language: String) = answer(query)
    }

    /**
     * Runs every task queued on Robolectric's main looper. The state is read only after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The plot comes from TMDB's first result; a blank title asks nothing, a blank overview or a failure gives none. */
    @Test
    fun tmdbFallbackRules() {
        val api = FakeTmdb(overview = "Sinopse do TMDB")
        val tmdb = TmdbMetadataSource(api)
        runBlocking {
            // A whitespace-only title returns null without sending any request.
            assertNull(tmdb.moviePlot("  "))
            assertTrue(api.queries.isEmpty())
            // The title is trimmed before querying, as the recorded query shows.
            assertEquals("Sinopse do TMDB", tmdb.seriesPlot(" Planeta Azul "))
            assertEquals(listOf("Planeta Azul"), api.queries)
            // A blank overview counts as no plot.
            api.overview = " "
            assertNull(tmdb.moviePlot("Horizonte"))
            api.fail = true
            // The IOException is absorbed and the result is null.
            assertNull(tmdb.moviePlot("Horizonte"))
        }

        // get_vod_info without an info block still gets the TMDB plot, looked up by movie_data's name.
        api.overview = "Sinopse do TMDB"; api.fail = false
        // Only getMovieDetails is overridden. movie_data carries the name while info is null.
        val repository = object : MoviesRepository by unused() {
            override suspend fun getMovieDetails(movieId: Int) = MovieInfoDto(info = null, movieData = MovieDto(name = "Horizonte"))
        }
        val details = MovieDetailsViewModel(repository, SessionManager(context), tmdb)
        details.loadMovieDetails(1301)
        idle()
        // info is not null here even though the DTO's was, and its plot is the one TMDB returned.
        assertEquals("Sinopse do TMDB", (details.uiState.value as UiState.Success).data.info?.plot)
        // last() is used because the earlier lookups above share the same api.
        assertEquals("Horizonte", api.queries.last())
    }

    /** Without provider seasons, they are rebuilt from the numeric episode keys in order; a flat episode list is season 1. */
    @Test
    fun seasonsAreRebuiltFromEpisodeKeys() {
        // Main-thread queries are allowed because the view model's work is drained on the main
        // looper in this test.
        val db = Room.inMemoryDatabaseBuilder(context, SkyPlayerDatabase::class.java).allowMainThreadQueries().build()
        // Builds a view model over one episodes JSON and loads series 1 to Success. Because it
        // gets no provider seasons, the seasons must come from the episodes.
        fun load(episodes: String): SeriesDetailsViewModel {
            val dto = SeriesInfoDto(emptyList(), SeriesDetailsDto(name = "Série", plot = "Enredo"), json.parseToJsonElement(episodes))
            val repository = object : SeriesRepository by unused() {
                override suspend fun getSeriesDetails(seriesId: Int) = dto
            }
            return SeriesDetailsViewModel(repository, SessionManager(context), json, TmdbMetadataSource(FakeTmdb()), db.dao())
                .apply { loadSeriesDetails(1); idle() }
        }
        fun SeriesDetailsViewModel.seasons() = (uiState.value as UiState.Success).data.seasons

        // One episode object is reused, since only the number of episodes under each key matters.
        val ep = """{"id":"7","episode_num":1,"title":"Piloto"}"""
        val keyed = load("""{"10":[$ep],"2":[$ep,$ep],"extras":[$ep]}""")
        // Seasons are ordered numerically, so 2 comes before 10 where a string sort would put "10"
        // first. The non-numeric "extras" key yields no season.
        assertEquals(listOf(2, 10), keyed.seasons().map { it.seasonNumber })
        assertEquals(listOf("Temporada 2", "Temporada 10"), keyed.seasons().map { it.name })
        // episodeCount is the size of each key's array: two under "2" and one under "10".
        assertEquals(listOf(2, 1), keyed.seasons().map { it.episodeCount })
        // The lowest season, 2, is selected first, not 1.
        assertEquals(2, keyed.selectedSeason.value)
        // A JSON array instead of an object becomes a single season 1.
        assertEquals(listOf(1), load("[$ep,$ep]").seasons().map { it.seasonNumber })
        db.close()
    }

    /**
     * A category with nothing stored yet is fetched from the provider when it is selected; one the
     * provider has nothing for either shows Empty, not the previous category's movies or series.
     */
    @Test
    fun anEmptyCategoryIsFetchedWhenSelected() {
        // The fake refresh fills this flow, so the view model sees category 10's movies arrive
        // only after the category is selected.
        val stored = MutableStateFlow(emptyList<Movie>())
        val fetched = mutableListOf<String>()
        val repository = object : MoviesRepository by unused() {
            override fun getCategories() = flowOf(listOf(Category("10", "Ação", CategoryType.VOD), Category("11", "Comédia", CategoryType.VOD)))
            override fun getRecentMovies(limit: Int) = flowOf(emptyList<Movie>())
            // Category 10 reads the mutable flow; any other category gets a fixed empty list.
            override fun getMoviesByCategory(categoryId: String) = if (categoryId == "10") stored else flowOf(emptyList())
            override suspend fun refreshMovies(categoryId: String) {
                // Refreshes of other categories do nothing and are not recorded, so fetched lists
                // only category 10.
                if (categoryId != "10") return
                fetched += categoryId
                stored.value = listOf(Movie(1001, "Fronteira de Aço", "", "6.8", "10", "mp4"))
            }
        }
        val movies = MoviesViewModel(repository, ParentalControlManager(context))
        idle()
        // With no recent movies at start, the state is Empty.
        assertEquals(UiState.Empty, movies.moviesState.value)
        movies.selectCategory("10")
        idle()
        // Selecting 10 triggered exactly one refresh.
        assertEquals(listOf("10"), fetched)
        assertEquals(listOf("Fronteira de Aço"), (movies.moviesState.value as UiState.Success).data.map { it.name })
        movies.selectCategory("11")
        idle()
        // Category 11 must not keep showing Fronteira de Aço from category 10.
        assertEquals(UiState.Empty, movies.moviesState.value)

        val drama = Series(2001, "Ecos do Passado", "", "8.0", "20", "")
        val seriesRepository = object : SeriesRepository by unused() {
            override fun getCategories() = flowOf(listOf(Category("20", "Séries Drama", CategoryType.SERIES), Category("21", "Séries Comédia", CategoryType.SERIES)))
            // The recent series include drama, so the first state is Success rather than Empty.
            override fun getRecentSeries(limit: Int) = flowOf(listOf(drama))
            override fun getSeriesByCategory(categoryId: String) = flowOf(if (categoryId == "20") listOf(drama) else emptyList())
            // A no-op refresh, so category 21 stays empty even after a fetch.
            override suspend fun refreshSeries(categoryId: String) {}
        }
        val series = SeriesViewModel(seriesRepository, ParentalControlManager(context))
        idle()
        assertEquals(listOf(drama), (series.seriesState.value as UiState.Success).data)
        series.selectCategory("21")
        idle()
        // Selecting the empty comedy category replaces drama's list with Empty.
        assertEquals(UiState.Empty, series.seriesState.value)
    }
}
