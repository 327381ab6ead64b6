/*
 * Checks, through the UI after sign-in and opening Retro, that the grid shows the panel's games in
 * order and labels their extensions.
 */
package com.belbenix.adultplayer.retro

import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.hasText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RetroGamesListTest {
    @get:Rule val app = AppRule()

    /** Home → Retro lists the panel's games in the grid by `ordem`, each with its extension. */
    @Test
    fun homeToRetroListsThePanelGamesByOrdem() {
        app.openRetro()
        val names = listOf("Aventura no Castelo", "Corrida Noturna", "Lendas do Ringue", "Pinball Perdido")
        app.compose.waitUntil { names.all { app.compose.hasText(it) } }
        // Sorts by each name's first node top, then left, which gives reading order across the
        // grid. Equality with names means the panel's ordem order survived.
        val byPosition = names.sortedWith(compareBy(
            { app.compose.onAllNodesWithText(it).fetchSemanticsNodes().first().boundsInRoot.top },
            { app.compose.onAllNodesWithText(it).fetchSemanticsNodes().first().boundsInRoot.left },
        ))
        assertEquals(names, byPosition)
        for (ext in listOf("SFC", "BIN", "ZIP")) assertTrue(ext, app.compose.hasText(ext))
    }
}
