/*
 * Walks the favourites flow through the UI: hearts set in the live, movie and series sections all
 * appear together in Favoritos, a heart tapped there removes its item, and the remaining entries
 * open their details screens.
 */
package com.belbenix.adultplayer.catalog

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.openHome
import com.belbenix.adultplayer.tap
import com.belbenix.adultplayer.tapHeart
import com.belbenix.adultplayer.back
import com.belbenix.adultplayer.waitForGone
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class FavoritesTest {
    @get:Rule val app = AppRule()

    /**
     * Hearts on a channel, a movie and a series put them in Favoritos; there the channel's heart
     * takes it off, and the movie and the series open their details.
     */
    @Test
    fun favouritesListToggleOffAndOpenDetails() {
        app.openHome()
        app.tap("TV ao vivo")
        app.compose.waitForText("ESPN HD")
        // tapHeart toggles the favourite on the tile with this title.
        app.tapHeart("ESPN HD")
        app.back()
        app.tap("Filmes")
        app.compose.waitForText("Horizonte Vermelho")
        app.tapHeart("Horizonte Vermelho")
        app.back()
        app.tap("Séries")
        app.compose.waitForText("Planeta Azul")
        app.tapHeart("Planeta Azul")
        app.back()

        // Favoritos must list all three kinds together.
        app.tap("Favoritos")
        app.compose.waitForText("Planeta Azul")
        listOf("ESPN HD", "Horizonte Vermelho").forEach { app.compose.waitForText(it) }
        app.tapHeart("ESPN HD")
        // The channel leaves the list once its heart is cleared.
        app.waitForGone("ESPN HD")

        app.tap("Horizonte Vermelho")
        // "ASSISTIR" marks the movie's details screen.
        app.compose.waitForText("ASSISTIR")
        assertTrue(app.compose.hasText("Horizonte Vermelho"))
        app.back()
        app.tap("Planeta Azul")
        // "Recifes" is text from this series' details.
        app.compose.waitForText("Recifes")
        app.back()
        // Both remaining favourites are still listed on return.
        app.compose.waitForText("Horizonte Vermelho")
        app.compose.waitForText("Planeta Azul")
    }
}
