package com.belbenix.adultplayer.home

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.back
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter.ofPattern
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeAppTest {
    @get:Rule val app = AppRule()
    private val deviceZone = TimeZone.getDefault()

    /** A device zone far from São Paulo's, so the clock must use São Paulo's zone itself. */
    @Before fun tokyo() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))

    @After fun restoreZone() = TimeZone.setDefault(deviceZone)

    /** Clock and date in São Paulo time, expiry, the panel's 3 manual banners, today's 7 matches, the bottom bar. */
    @Test
    fun homeShowsClockDateExpiryBannersAndMatches() {
        val sp = ZoneId.of("America/Sao_Paulo")
        val from = ZonedDateTime.now(sp).minusMinutes(30) // the demo account may have signed in earlier
        app.reachHome()
        app.compose.waitForText("Vencimento: ")
        val to = ZonedDateTime.now(sp)

        val minutes = generateSequence(to.truncatedTo(ChronoUnit.MINUTES)) { it.minusMinutes(1) }.take(3).toList()
        assertTrue("clock", minutes.any { app.shows(it.format(ofPattern("HH:mm"))) })
        assertTrue("date", minutes.any { app.shows(it.format(ofPattern("EEEE, d 'DE' MMMM", Locale("pt", "BR"))).uppercase()) })

        // The stand-in's demo account expires 365 days after it started; shown in the device's zone.
        val shown = app.compose.onAllNodesWithText("Vencimento: ", substring = true).fetchSemanticsNodes()
            .single().config[SemanticsProperties.Text].single().text.removePrefix("Vencimento: ")
        val expires = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).parse(shown)!!.toInstant()
        assertTrue(shown, expires in from.plusDays(365).toInstant()..to.plusDays(365).toInstant())

        // Banners and matches load apart from the expiry.
        app.compose.waitUntil(20_000) { app.matchRows().size == 7 }
        val banners = app.compose.onNode(hasScrollToIndexAction())
        app.compose.waitUntil(20_000) { runCatching { banners.performScrollToIndex(2) }.isSuccess }
        assertTrue("only 3 banners", runCatching { banners.performScrollToIndex(3) }.isFailure)

        listOf("Home", "Live", "Movies", "Series", "Fav").forEach { assertTrue(it, app.shows(it)) }
        app.visit("Movies", "Recém adicionados", "JOGOS DE HOJE", scroll = false)
    }

    /** Every area's button leads to its route, and back returns home. */
    @Test
    fun homeButtonsReachTheirRoutes() {
        app.reachHome()
        listOf(
            "TV ao vivo" to "Categorias", "Filmes" to "Recém adicionados", "Séries" to "Séries Drama",
            "Favoritos" to "FAVORITOS", "Futebol" to "FUTEBOL", "Retro" to "RETRO",
            "Buscar" to "Buscar filmes, séries...", "Perfis" to "Quem está assistindo?", "Configurações" to "CONFIGURAÇÕES",
        ).forEach { (button, screen) -> app.visit(button, screen, "JOGOS DE HOJE") }
    }

    /** A tap on today's Flamengo x Palmeiras opens its SporTV channel in the player; back home, the preview shows it with its programme. */
    @Test
    fun aMatchOpensItsChannelThenThePreviewShowsIt() {
        app.reachHome()
        app.tap("Flamengo", scroll = true)
        app.compose.waitForText("Resolução")
        assertTrue(app.shows("SporTV"))

        app.back()
        val programmes = setOf("Redação SporTV", "Futebol ao Vivo", "Seleção SporTV") // the stand-in's SporTV EPG
        app.compose.waitUntil(20_000) {
            app.compose.onAllNodes(hasItem("SporTV")).fetchSemanticsNodes()
                .any { n -> n.config[SemanticsProperties.Text].map { it.text }.let { it[0] == "SporTV" && it.getOrNull(1) in programmes } }
        }
    }
}
