/*
 * Types into the search screen and checks its three result sections, the details screen each kind
 * of result opens, and the message shown for a query with no match.
 */
package com.belbenix.adultplayer.catalog

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.openHome
import com.belbenix.adultplayer.tap
import com.belbenix.adultplayer.back
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SearchTest {
    @get:Rule val app = AppRule()

    /**
     * Typing finds channels, movies and series in three sections; a movie opens its details by its
     * catalogue id, a series opens its details, and a query without matches says so.
     */
    @Test
    fun searchFindsAllThreeKindsAndOpensMoviesAndSeries() {
        app.openHome()
        app.tap("Buscar")
        // One node handle for the field, reused for both queries.
        val field = app.compose.onNode(hasSetTextAction())
        // The query "do " with its space matches inside titles: "Mundo Notícias", "Mundo Animado",
        // "O Silêncio do Vale" and "Ecos do Passado" all contain it.
        field.performTextInput("do ")
        app.compose.waitForText("O Silêncio do Vale")
        listOf("Canais", "Mundo Notícias", "Mundo Animado", "Filmes", "Séries").forEach { app.compose.waitForText(it) }

        app.tap("O Silêncio do Vale")
        app.compose.waitForText("ASSISTIR")
        assertTrue(app.compose.hasText("O Silêncio do Vale"))
        app.back()
        // Going back keeps the query and its results.
        app.compose.waitForText("Ecos do Passado")
        app.tap("Ecos do Passado")
        app.compose.waitForText("O Arquivo")
        app.back()

        app.compose.waitForText("Mundo Notícias")
        // The field is cleared first so that "zzz" is the whole query and is not added to "do ".
        field.performTextClearance()
        field.performTextInput("zzz")
        app.compose.waitForText("Nenhum resultado encontrado.")
    }
}
