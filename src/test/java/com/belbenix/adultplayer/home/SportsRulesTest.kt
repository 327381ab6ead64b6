/*
 * Tests the sports feed and broadcast-channel rules below the UI. loadTodayMatches is fed raw JSON
 * through a client that answers every request with the same body. The channel lookup runs over
 * channels stored in an in-memory Room database. game() builds one feed entry with the feed's own
 * keys, so each case changes only the status, kickoff clock, scores or channels.
 */
package com.belbenix.adultplayer.home

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.local.database.SkyPlayerDatabase
import com.belbenix.adultplayer.data.local.entity.ChannelEntity
import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository
import com.belbenix.adultplayer.data.remote.sports.SportsRepository
import com.belbenix.adultplayer.data.repository.LiveRepositoryImpl
import com.belbenix.adultplayer.di.NetworkModule
import com.belbenix.adultplayer.domain.model.MatchStatus.FINISHED
import com.belbenix.adultplayer.domain.model.MatchStatus.HALF_TIME
import com.belbenix.adultplayer.domain.model.MatchStatus.LIVE
import com.belbenix.adultplayer.domain.model.MatchStatus.SCHEDULED
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SportsRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val json = NetworkModule.provideJson()

    /**
     * Defaults leave scores and channels empty. The away team and competition are the same in
     * every entry, so the home team identifies a match.
     */
    private fun game(team: String, status: String, horario: String, s1: String = "", s2: String = "", canais: String = "") =
        """{"time1":"$team","time2":"Rival","horario":"$horario","status":"$status","placar_time1":"$s1",
           "placar_time2":"$s2","canais":[$canais],"competicao":"Copa"}"""

    /** The panel gives no sports_url here, so the feed is read from the fallback URL. */
    private fun load(feed: String?) = runBlocking {
        // The panel client answers 500 to everything, so no sports_url comes from the panel.
        SportsRepository(fakeHttp { feed }, json, PanelConfigRepository(context, fakeHttp { null }, json)).loadTodayMatches()
    }

    /** Status words, minute marks and the kickoff clock give the status; live and half time first, then scheduled, then finished, each by start time. */
    @Test
    fun statusParsingAndOrder() {
        // Match H gets its kickoff set to the current São Paulo minute, which must count as live
        // even with no status word.
        val now = ZonedDateTime.now(ZoneId.of("America/Sao_Paulo")).format(DateTimeFormatter.ofPattern("HH:mm"))
        val matches = load(
            "[" + listOf(
                game("A", "ENCERRADO", "10:00"), game("B", "Fim 90'", "09:00", "2", "1"),
                game("C", "", "a definir"), game("D", "INTERVALO", "15:00", "0", "0"),
                game("E", "2º tempo 67'", "14:00", "2", ""), game("F", "45", "16:00"),
                game("G", "Ao Vivo", "13:00"), game("H", "", now), game("I", "", ""),
                game("J", "", "20:00", canais = """{"nome":" "},{"nome":"Premiere"},{"nome":null},{"nome":"SporTV"}"""),
            ).joinToString(",") + "]"
        )
        val byTeam = matches.associateBy { it.homeTeam }
        assertEquals(LIVE, byTeam.getValue("H").status) // kicked off this minute, by the São Paulo clock
        // H and J are left out of the order because their place depends on the time the test runs.
        assertEquals(listOf("G", "E", "D", "F", "I", "C", "B", "A"), matches.map { it.homeTeam } - setOf("H", "J"))

        val a = byTeam.getValue("A")
        // No scores give a null score, and the feed's status word is kept as the label.
        assertEquals(listOf(FINISHED, "ENCERRADO", null), listOf(a.status, a.statusLabel, a.score))
        assertEquals(listOf(FINISHED, "2 x 1"), listOf(byTeam.getValue("B").status, byTeam.getValue("B").score))
        // Half time is labelled the same as live.
        assertEquals(listOf(HALF_TIME, "AO VIVO"), listOf(byTeam.getValue("D").status, byTeam.getValue("D").statusLabel))
        // One blank side still yields a score, with nothing after the x.
        assertEquals("2 x ", byTeam.getValue("E").score)
        assertEquals(listOf(SCHEDULED, "A SEGUIR"), listOf(byTeam.getValue("C").status, byTeam.getValue("C").statusLabel))
        val j = byTeam.getValue("J")
        // Blank and null channel names are dropped, keeping feed order, and the first remaining
        // name becomes the main channel.
        assertEquals(listOf(listOf("Premiere", "SporTV"), "Premiere"), listOf(j.channelNames, j.channelName))

        // A body that is not JSON and a 500 both give no matches rather than an error.
        assertEquals(emptyList<Any>(), load("<html>erro</html>"))
        assertEquals(emptyList<Any>(), load(null))
    }

    /**
     * A broadcast name finds its channel exactly first, then partly; earlier names win; blanks and
     * unknowns find none, and a channel whose name is only removed tokens ("FC") matches nothing.
     */
    @Test
    fun findChannelByBroadcastNames() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, SkyPlayerDatabase::class.java).build()
        // Channel 100 is named only FC, so it must never be picked.
        db.dao().insertChannels(
            listOf(100 to "FC", 101 to "SporTV", 102 to "SporTV 2", 103 to "ESPN HD", 104 to "Premiere FC", 105 to "TNT Sports")
                .map { (id, name) -> ChannelEntity(id, name, "", "1", null) }
        )
        val live = LiveRepositoryImpl(unused(), db.dao(), SessionManager(context))
        // Returns the id of the found channel, or null.
        suspend fun find(vararg names: String) = live.findChannelByBroadcastNames(names.toList())?.id

        // An exact name wins, so SporTV 2 finds 102 rather than 101. Matching ignores case, as
        // sportv finds 101.
        assertEquals(102, find("SporTV 2"))
        assertEquals(101, find("sportv"))
        // Premiere has no exact channel and partly matches Premiere FC; ESPN likewise finds ESPN
        // HD.
        assertEquals(104, find("Premiere"))
        assertEquals(103, find("ESPN"))
        // ESPN comes first, so it wins over an exact SporTV. The unknown DAZN and the blank are
        // skipped before TNT Sports is matched.
        assertEquals(103, find("ESPN", "SporTV"))
        assertEquals(105, find("DAZN", "", "TNT Sports"))
        // A lone unknown name, a blank or no names at all give null.
        assertNull(find("DAZN"))
        assertNull(find(" "))
        assertNull(find())
        db.close()
    }
}
