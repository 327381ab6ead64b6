/*
 * Opens two series from the "Séries" list and checks each details screen: plot text, the season
 * header, and an episode title shown with its plot. Back returns to the list, where search reaches
 * the second series. Tapping an episode must then produce a playback request and leave the details
 * screen.
 */
package com.belbenix.adultplayer.vod

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.back
import com.belbenix.adultplayer.waitForGone
import com.belbenix.adultplayer.mainThreadAppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SeriesDetailsTest {
    @get:Rule val app = mainThreadAppRule()

    /**
     * "Planeta Azul" has a blank provider plot (TMDB's overview shows); "Distrito Norte" sends no
     * seasons (rebuilt from its episodes). Episodes show their plot, and a tap plays the episode.
     */
    @Test
    fun seasonsEpisodesTmdbPlotAndPlayAnEpisode() {
        app.openFromHome("Séries")
        app.compose.waitForText("Planeta Azul")
        app.tap("Planeta Azul")
        app.compose.waitForText("Uma viagem pelos oceanos")
        app.compose.waitForText("Temporada 1")
        // Polled for up to 20 seconds, because both the episode title and its plot must be present
        // together.
        app.compose.waitUntil(20_000) { app.shows("Episódio 1: Recifes", "A vida nos recifes de coral.") }

        app.back()
        // The search field showing again confirms that Back landed on the series list.
        app.compose.waitForText("Buscar...")
        app.typeIn("Buscar...", "distrito")
        app.compose.waitForText("Distrito Norte")
        app.tap("Distrito Norte")
        app.compose.waitForText("Policiais de um distrito esquecido")
        app.compose.waitForText("Temporada 1")
        app.compose.waitUntil(20_000) { app.shows("Episódio 3: Fogo Cruzado", "O distrito fica sitiado.") }

        app.tap("Episódio 2: Operação Sombra")
        val request = app.awaitPlayback()
        assertEquals("50012", request.id)
        assertTrue(request.url, request.url.endsWith("/series/demo/demo123/50012.mp4"))
        // The "Temporadas" label disappearing shows the details screen has been left for the
        // player.
        app.waitForGone("Temporadas")
    }
}
