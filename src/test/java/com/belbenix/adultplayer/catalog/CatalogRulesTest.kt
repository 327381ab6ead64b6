/*
 * Checks catalogue rules on the JVM, one concern per test: the DTO, entity and domain mappers, the
 * Room DAO's search, recent-list, current-programme and reset queries, the short-EPG refresh of
 * LiveRepositoryImpl, ChannelsViewModel's switch to an empty category, EpgText decoding with the
 * lenient JSON reader, and the parental PIN gate. Fakes delegate a whole interface to unused() and
 * override only the members the test reaches. Each test that touches Room builds its own in-memory
 * database, so no test sees another's rows.
 */
package com.belbenix.adultplayer.catalog

import android.content.Context
import android.util.Base64
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.core.parental.AdultContent
import com.belbenix.adultplayer.core.parental.ParentalControlManager
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.core.util.EpgText
import com.belbenix.adultplayer.data.local.database.SkyPlayerDatabase
import com.belbenix.adultplayer.data.local.entity.ChannelEntity
import com.belbenix.adultplayer.data.local.entity.EpgEntity
import com.belbenix.adultplayer.data.local.entity.MovieEntity
import com.belbenix.adultplayer.data.local.entity.SeriesEntity
import com.belbenix.adultplayer.data.mapper.toDomain
import com.belbenix.adultplayer.data.mapper.toEntity
import com.belbenix.adultplayer.data.remote.api.XtreamApiService
import com.belbenix.adultplayer.data.remote.dto.CategoryDto
import com.belbenix.adultplayer.data.remote.dto.EpgListingDto
import com.belbenix.adultplayer.data.remote.dto.EpgResponseDto
import com.belbenix.adultplayer.data.remote.dto.LiveStreamDto
import com.belbenix.adultplayer.data.remote.dto.MovieDto
import com.belbenix.adultplayer.data.remote.dto.SeriesDto
import com.belbenix.adultplayer.data.repository.LiveRepositoryImpl
import com.belbenix.adultplayer.di.NetworkModule
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.CategoryType
import com.belbenix.adultplayer.domain.model.Channel
import com.belbenix.adultplayer.domain.repository.LiveRepository
import com.belbenix.adultplayer.home.eventually
import com.belbenix.adultplayer.home.unused
import com.belbenix.adultplayer.presentation.channels.ChannelsViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * AndroidJUnit4 hands local tests to Robolectric, which is what lets Context, Base64 and Room run
 * here.
 */
@RunWith(AndroidJUnit4::class)
class CatalogRulesTest {
    /**
     * A getter, so each use asks ApplicationProvider again instead of holding a context taken at
     * construction.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Missing provider fields get their defaults; added and last_modified become the sort keys. */
    @Test
    fun mappers() {
        // The round trip keeps the id and name and takes the type from the argument; the DTO's
        // third value has no counterpart in the expected Category.
        assertEquals(Category("9", "Adultos +18", CategoryType.LIVE), CategoryDto("9", "Adultos +18", 3).toEntity(CategoryType.LIVE).toDomain())
        // A DTO with nothing set maps to id 0, name "Unknown", blank strings and a null last
        // field.
        assertEquals(ChannelEntity(0, "Unknown", "", "", null), LiveStreamDto().toEntity())
        assertTrue(ChannelEntity(1, "A", "", "1", null, isFavorite = true).toDomain().isFavorite)
        // The string "1700000000" is parsed into the Long addedAt; the unset rating and extension
        // become "0.0" and "mp4".
        MovieDto(streamId = 5, added = "1700000000").toEntity().let {
            assertEquals(1_700_000_000L, it.addedAt)
            assertEquals("0.0" to "mp4", it.rating to it.extension)
        }
        // A non-numeric added value falls back to 0 instead of failing the mapping.
        assertEquals(0L, MovieDto(added = "ontem").toEntity().addedAt)
        // For a series lastModified is parsed, addedAt stays 0 when no added value is given, and a
        // missing plot becomes an empty string.
        SeriesDto(seriesId = 7, lastModified = "1650000000").toEntity().let {
            assertEquals(1_650_000_000L to 0L, it.lastModified to it.addedAt)
            assertEquals("", it.plot)
        }
    }

    /** LIKE search, the two recent lists, the running programme and the catalogue reset. */
    @Test
    fun daoQueries() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, SkyPlayerDatabase::class.java).build()
        val dao = db.dao()
        // mapIndexed gives ids 1, 2 and 3, all in category "1".
        dao.insertChannels(listOf("SporTV", "SporTV 2", "Jornal 24 Horas").mapIndexed { i, n -> ChannelEntity(i + 1, n, "", "1", null) })
        // The search matches any part of the name regardless of case: "sportv" finds both SporTV
        // channels, and "24 h" spans the space in "24 Horas".
        assertEquals(listOf("SporTV", "SporTV 2"), dao.searchChannels("sportv").first().map { it.name })
        assertEquals(listOf("Jornal 24 Horas"), dao.searchChannels("24 h").first().map { it.name })
        assertTrue(dao.searchChannels("Cine").first().isEmpty())

        // addedAt equals the id here, so the two newest are 30 then 10, and the limit leaves out
        // 5.
        dao.insertMovies(listOf(5L, 30L, 10L).map { MovieEntity(it.toInt(), "m$it", "", "", "1", "mp4", addedAt = it) })
        assertEquals(listOf(30, 10), dao.getRecentMovies(2).first().map { it.id })
        // addedAt runs opposite to lastModified (700, 900, 800 against 300, 100, 200), so the
        // expected [1, 3] shows the series list is ordered by lastModified; ordering by addedAt
        // would give [2, 3].
        dao.insertSeries(listOf(1 to 300L, 2 to 100L, 3 to 200L).map { (id, modified) ->
            SeriesEntity(id, "s$id", "", "", "1", "", addedAt = 1000L - modified, lastModified = modified)
        })
        assertEquals(listOf(1, 3), dao.getRecentSeries(2).first().map { it.id })

        // Channel 7 gets back-to-back programmes [0,100), [100,200) and [200,300); channel 8's
        // programme overlaps the middle one, which shows that the lookup filters by channel.
        dao.insertEpg(listOf(0L, 100L, 200L).map { EpgEntity("7_$it", 7, "p$it", null, it, it + 100) } + EpgEntity("8_100", 8, "other", null, 100, 200))
        assertEquals("p100", dao.getCurrentEpg(7, 150).first()?.title)
        // At 200 the lookup returns p200, which starts then, not p100, which ends then.
        assertEquals("p200", dao.getCurrentEpgOnce(7, 200)?.title)
        // 300 is where p200 ends and nothing starts, so there is no current programme.
        assertNull(dao.getCurrentEpgOnce(7, 300))
        // Removes programmes that ended before 200: p0, ending at 100, goes, while p100, ending
        // exactly at 200, stays, as the next two checks show.
        dao.clearOldEpg(200)
        assertNull(dao.getCurrentEpgOnce(7, 50))
        assertEquals("p100", dao.getCurrentEpgOnce(7, 100)?.title)

        // A single call empties channels, movies and series.
        dao.clearCatalog()
        assertEquals(listOf(0, 0, 0), listOf(dao.countChannels(), dao.countMovies(), dao.countSeries()))
        db.close()
    }

    /** A listing of the short EPG that has ended keeps its end: the one running now is the title, and only it is kept. */
    @Test
    fun anEndedListingIsNotTheCurrentProgramme() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, SkyPlayerDatabase::class.java).build()
        // The session must hold a user before the refresh, because the repository gets it and
        // getShortEpg takes a username and password.
        val session = SessionManager(context).apply { saveSession("demo", "demo123", null, "Active") }
        val nowS = System.currentTimeMillis() / 1000
        // Builds a listing the way the server sends it: the title base64-encoded, and start and
        // end as strings of seconds relative to now.
        fun listing(title: String, from: Long, to: Long) = EpgListingDto(
            title = Base64.encodeToString(title.toByteArray(), Base64.NO_WRAP),
            start_timestamp = (nowS + from).toString(), end_timestamp = (nowS + to).toString(),
        )
        // Only getShortEpg is answered. One listing ended an hour ago (it ran from two hours back
        // to one hour back), and one runs from an hour back to an hour ahead.
        val api = object : XtreamApiService by unused() {
            override suspend fun getShortEpg(username: String, password: String, streamId: Int, limit: Int, action: String) =
                EpgResponseDto(listOf(listing("Jornal da Manhã", -7200, -3600), listing("Edição Regional", -3600, 3600)))
        }
        val live = LiveRepositoryImpl(api, db.dao(), session)
        // The returned title is the running listing's, not the first one in the list.
        assertEquals("Edição Regional", live.refreshEpg(201))
        // The lookup passes System.currentTimeMillis(), the clock the stored listing must be on to
        // be found here.
        assertEquals("Edição Regional", db.dao().getCurrentEpgOnce(201, System.currentTimeMillis())?.title)
        db.close()
    }

    /** Switching to a category with no channels, stored or on the server, clears the previous category's list. */
    @Test
    fun anEmptyCategoryClearsThePreviousChannels() {
        val hot = Channel(902, "Hot Adult TV", "", "9", null)
        // Category 1 has no channels in the stream, and refreshChannels adds none, so neither the
        // store nor the server fills it.
        val repository = object : LiveRepository by unused() {
            override fun getCategories() = flowOf(listOf(Category("1", "Esportes", CategoryType.LIVE), Category("9", "Adultos +18", CategoryType.LIVE)))
            override fun getChannelsByCategory(categoryId: String) = flowOf(if (categoryId == "9") listOf(hot) else emptyList())
            override suspend fun refreshChannels(categoryId: String) {}
        }
        val session = SessionManager(context)
        val channels = ChannelsViewModel(repository, session, PlayerManager(context, session), ParentalControlManager(context))
        // Each eventually block yields null until the state it waits for is reached; here, that is
        // until the view model has chosen a starting category.
        eventually { channels.selectedCategoryId.value }
        channels.selectCategory("9")
        eventually { (channels.channelsState.value as? UiState.Success)?.data?.takeIf { it == listOf(hot) } }
        channels.selectCategory("1")
        // After the switch the state must become Empty; keeping [hot] from category 9 would fail
        // this check.
        eventually { channels.channelsState.value.takeIf { it == UiState.Empty } }
    }

    /** Base64 EPG text decodes as UTF-8; what is not base64 stays as it came. Numbers, strings and nulls all read as text. */
    @Test
    fun epgTextAndFlexibleStrings() {
        // DEFAULT, unlike the NO_WRAP used above, adds line breaks to the encoding, so the decoder
        // accepts that form too; the bytes come back as UTF-8 with the ã intact.
        assertEquals("Jornal da Manhã", EpgText.decode(Base64.encodeToString("Jornal da Manhã".toByteArray(), Base64.DEFAULT)))
        // "abcde" is not valid base64, so it comes back unchanged.
        assertEquals("abcde", EpgText.decode("abcde"))
        assertNull(EpgText.decode(null))
        // A blank string is returned as given, not turned into null or an empty string.
        assertEquals(" ", EpgText.decode(" "))

        // The app's Json reads each of these fields as text, whatever JSON type arrives.
        val list = NetworkModule.provideJson().decodeFromString<List<LiveStreamDto>>(
            """[{"name":123,"category_id":"5","epg_channel_id":null},{"name":true,"category_id":7,"epg_channel_id":{"a":1}}]""",
        )
        // A number becomes its digits, and a JSON null stays null.
        assertEquals(listOf("123", "5", null), list[0].let { listOf(it.name, it.categoryId, it.epgChannelId) })
        // A boolean and an object become their JSON text, and the numeric category 7 becomes "7".
        assertEquals(listOf("true", "7", """{"a":1}"""), list[1].let { listOf(it.name, it.categoryId, it.epgChannelId) })
    }

    /**
     * Adult markers anywhere in the labels, any case. Items ask until the session is unlocked,
     * categories always ask, lock() asks again; a PIN change needs the current PIN and a non-blank
     * new one, and a new app start (a new manager) is locked but keeps the saved PIN.
     */
    @Test
    fun parentalGate() = runBlocking {
        // matches takes several labels and is true if any of them holds a marker, in any case; a
        // null label is skipped.
        assertTrue(AdultContent.matches("Adultos +18") && AdultContent.matches(null, "Hot ADULT TV") && AdultContent.matches("Canal XXX Prime"))
        // No marker, a lone null or a blank label all count as not adult.
        assertFalse(AdultContent.matches("Filmes e Séries 24h") || AdultContent.matches(null) || AdultContent.matches(" "))

        // A fresh manager starts locked, and 0000 is the PIN the later unlock accepts.
        val parental = ParentalControlManager(context)
        assertFalse(parental.needsPin("SporTV", "Esportes"))
        assertTrue(parental.needsPin("Noite", "Adultos +18"))
        // A wrong PIN fails and leaves the session locked, so the next check still asks.
        assertFalse(parental.unlock("1234"))
        assertTrue(parental.needsPin("Hot Adult TV"))
        // Spaces around the PIN are trimmed before it is compared.
        assertTrue(parental.unlock(" 0000 "))
        assertFalse(parental.needsPin("Hot Adult TV"))
        // Unlocking does not cover categories: an adult category still asks.
        assertTrue(parental.needsCategoryPin("Adultos +18"))
        assertFalse(parental.needsCategoryPin("Esportes"))
        parental.lock()
        assertTrue(parental.needsPin("Hot Adult TV"))

        assertFalse(parental.changePin("1111", "4321"))
        // A blank new PIN is refused even with the right current one.
        assertFalse(parental.changePin("0000", "  "))
        // The new PIN is trimmed before it is saved, so " 4321 " is stored as 4321.
        assertTrue(parental.changePin("0000", " 4321 "))
        // A new manager on the same context is a fresh app start: it starts locked but reads the
        // saved PIN, which is why 0000 now fails.
        val restarted = ParentalControlManager(context)
        assertTrue(restarted.needsPin("Hot Adult TV"))
        assertFalse(restarted.unlock("0000"))
        assertTrue(restarted.unlock("4321"))
    }
}
