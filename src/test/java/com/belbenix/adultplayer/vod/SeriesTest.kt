/*
 * Repeats the movie catalogue walk for series on the narrow-phone layout: recent order, the
 * PIN-gated adult category, a comedy category's grid and search, a favourite stored in the
 * database, and opening details. Every step runs through the main-thread app rule's helpers.
 */
package com.belbenix.adultplayer.vod

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.tapHeart
import com.belbenix.adultplayer.waitForGone
import com.belbenix.adultplayer.appDatabase
import com.belbenix.adultplayer.mainThreadAppRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = NARROW_PHONE)
class SeriesTest {
    @get:Rule val app = mainThreadAppRule()

    /**
     * "Séries" opens on "Recém adicionados" (newest by last_modified); the adult category asks for
     * the PIN; a category's grid, the search filter, the heart and a tap that opens the details.
     */
    @Test
    fun browseFilterFavouriteAndOpenASeries() {
        app.openFromHome("Séries")
        app.compose.waitForText("Planeta Azul")
        // The first three cards of the recent list, newest first.
        assertEquals(listOf("Planeta Azul", "Vida de República", "Ecos do Passado"), app.cardNames().take(3))

        app.tap("Adultos")
        app.enterPin("0000")
        // Only the accepted PIN is entered here; MoviesTest covers the refused one.
        app.awaitDialogClosed()
        app.compose.waitForText("Adult Stories")

        app.tap("Séries Comédia")
        app.compose.waitForText("Escritório Maluco")
        assertEquals(setOf("Escritório Maluco", "Vida de República"), app.cardNames().toSet())
        app.typeIn("Buscar...", "república")
        // Search narrows the comedy grid until the other title is gone.
        app.waitForGone("Escritório Maluco")

        app.tapHeart("Vida de República")
        // Polls the stored favourite series ids for up to 10 seconds, expecting only 2102.
        app.compose.waitUntil(10_000) { appDatabase { getFavoriteSeriesIds() } == listOf(2102) }

        app.tap("Vida de República")
        app.compose.waitForText("Cinco estudantes dividem uma casa velha")
    }
}
