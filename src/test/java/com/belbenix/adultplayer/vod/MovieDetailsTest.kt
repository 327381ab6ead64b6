package com.belbenix.adultplayer.vod

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.waitForGone
import com.belbenix.adultplayer.mainThreadAppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MovieDetailsTest {
    @get:Rule val app = mainThreadAppRule()

    /**
     * "Horizonte Vermelho" has a blank provider plot: its details show get_vod_info's genre,
     * duration and date with the TMDB overview, and "ASSISTIR" hands its stream to the player.
     */
    @Test
    fun detailsShowVodInfoWithTmdbPlotAndPlay() {
        app.openFromHome("Filmes")
        app.compose.waitForText("Horizonte Vermelho")
        app.tap("Horizonte Vermelho")
        app.compose.waitForText("Uma astronauta isolada em Marte")
        listOf("Gênero: Ficção Científica", "Duração: 02:05:00", "Lançamento: 2024-03-14").forEach {
            app.compose.waitForText(it)
        }

        app.tap("ASSISTIR")
        val request = app.awaitPlayback()
        assertEquals("1301", request.id)
        assertTrue(request.url, request.url.endsWith("/movie/demo/demo123/1301.mp4"))
        app.waitForGone("ASSISTIR")
    }
}
