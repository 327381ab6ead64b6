/*
 * Walks the movie catalogue end to end on a narrow-phone layout, driving the app from home with
 * the main-thread app rule's helpers. In order, it checks the recent list, the PIN gate on the
 * adult category, category filtering plus text search, a favourite written to the app database,
 * and opening a movie's details.
 */
package com.belbenix.adultplayer.vod

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.tapHeart
import com.belbenix.adultplayer.waitForGone
import com.belbenix.adultplayer.appDatabase
import com.belbenix.adultplayer.mainThreadAppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = NARROW_PHONE)
class MoviesTest {
    @get:Rule val app = mainThreadAppRule()

    /**
     * "Filmes" opens on "Recém adicionados" (newest by `added`); the adult category asks for the
     * PIN (a wrong one is refused); a category's grid, the search filter, the heart and a tap that
     * opens the movie's details.
     */
    @Test
    fun browseFilterFavouriteAndOpenAMovie() {
        app.openFromHome("Filmes")
        app.compose.waitForText("Horizonte Vermelho")
        // cardNames() follows the order on screen, so take(3) checks the newest-first order of the
        // recent list.
        assertEquals(listOf("Horizonte Vermelho", "A Casa da Colina", "O Último Comboio"), app.cardNames().take(3))

        app.tap("Adultos XXX")
        app.enterPin("1234")
        app.compose.waitForText("Senha incorreta")
        // After a refused PIN the dialog stays open, so the accepted one is typed into the same
        // dialog.
        app.enterPin("0000")
        app.awaitDialogClosed()
        app.compose.waitForText("XXX Noite Quente")

        app.tap("Ação")
        app.compose.waitForText("Fronteira de Aço")
        // This compares a set, so only which cards are in the grid is checked, not their order.
        assertEquals(setOf("Fronteira de Aço", "Operação Maré Alta", "O Último Comboio"), app.cardNames().toSet())
        app.typeIn("Buscar...", "comboio")
        app.waitForGone("Fronteira de Aço")
        assertEquals(listOf("O Último Comboio"), app.cardNames())

        app.tapHeart("O Último Comboio")
        // Polls the stored favourite movie ids for up to 10 seconds until only 1003 is there.
        app.compose.waitUntil(10_000) { appDatabase { getFavoriteMovieIds() } == listOf(1003) }

        app.tap("O Último Comboio")
        app.compose.waitForText("Assaltantes tomam um trem de carga")
        assertTrue(app.compose.hasText("ASSISTIR"))
    }
}
