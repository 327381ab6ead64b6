package com.belbenix.adultplayer.home

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.back
import com.belbenix.adultplayer.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class FootballAppTest {
    @get:Rule val app = AppRule()

    /**
     * Badges (AO VIVO, start time, score), live games first, the competition chips (the feed pads
     * " La Liga "), the DAZN game whose channel the catalogue lacks, then a live game opening its
     * channel (ESPN → "ESPN HD"), and one at half time too (Premiere → "Premiere FC").
     */
    @Test
    fun footballListsFiltersAndOpensMatches() {
        app.reachHome()
        app.tap("Futebol", scroll = true)
        app.compose.waitForText("FUTEBOL")
        app.compose.waitUntil(20_000) { app.matchRows().size == 7 }

        val rows = app.matchRows()
        assertEquals(setOf("Flamengo", "Corinthians", "Real Madrid", "Manchester City"), rows.take(4).map { it[1] }.toSet())
        assertEquals(List(4) { "AO VIVO" }, rows.take(4).map { it[2] })
        assertEquals(listOf("Grêmio", "Santos", "Botafogo"), rows.drop(4).map { it[1] })
        val times = rows.slice(4..5).map { it[2] }
        assertTrue("$times", times.all { it.matches(Regex("\\d\\d:\\d\\d")) } && times[1] >= times[0])
        assertEquals("3 x 1", rows[6][2])

        app.tap(textsAre("La Liga"))
        app.compose.waitUntil { app.matchRows().map { it[1] } == listOf("Real Madrid") }
        app.tap(textsAre("Copa do Brasil"))
        app.compose.waitUntil { app.matchRows().map { it[1] } == listOf("Santos", "Botafogo") }
        app.tap(textsAre("Todos"))
        app.compose.waitUntil { app.matchRows().size == 7 }

        app.tap("Manchester City")
        app.compose.waitForText("Canal não encontrado: DAZN")
        app.tap("Real Madrid")
        app.compose.waitForText("Resolução")
        assertTrue(app.shows("ESPN HD"))

        app.back()
        app.compose.waitForText("FUTEBOL")
        app.tap("Corinthians")
        app.compose.waitForText("Premiere FC")
    }

    /** Settings' Futebol and Favoritos entries (phone layout) and Retro reach their routes. */
    @Test
    fun settingsEntriesReachFootballFavouritesAndRetro() {
        app.reachHome()
        app.tap("Configurações", scroll = true)
        app.compose.waitForText("CONFIGURAÇÕES")
        app.visit("Futebol", "FUTEBOL", "CONFIGURAÇÕES")
        app.visit("Favoritos", "FAVORITOS", "CONFIGURAÇÕES")
        app.visit("Retro", "RETRO", "CONFIGURAÇÕES")
    }
}
