package com.belbenix.adultplayer.signin

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.openHome
import com.belbenix.adultplayer.tap
import com.belbenix.adultplayer.back
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProfilesTest {
    @get:Rule val app = AppRule()

    private fun tiles() = app.compose.onAllNodes(hasText("Excluir") and hasClickAction()).fetchSemanticsNodes().size

    /**
     * "Adicionar perfil" opens login above profiles; a second account signs in and both show as
     * tiles. Selecting one activates it through sync to home. "Excluir" removes a profile, and
     * deleting the last one clears the session and shows login.
     */
    @Test
    fun addSelectAndDeleteProfiles() {
        app.openHome("demo", "demo123")
        app.tap("Perfis")
        app.tap("Adicionar perfil")
        app.compose.waitForText("Usuário")
        app.back()
        app.compose.waitForText("Quem está assistindo?")
        app.tap("Adicionar perfil")
        app.openHome("maria", "maria2024")
        assertEquals("maria", session().user)

        app.tap("Perfis")
        app.compose.waitForText("demo")
        app.compose.waitForText("maria")
        app.tap("D")
        app.compose.waitForText("JOGOS DE HOJE", 60_000)
        assertEquals("demo", session().user)

        app.tap("Perfis")
        app.compose.waitUntil(20_000) { tiles() == 2 }
        app.tap("Excluir", index = 1)
        app.compose.waitUntil(20_000) { tiles() == 1 }
        assertEquals("demo", session().user)
        app.tap("Excluir")
        app.compose.waitForText("Usuário")
        app.waitForSession(loggedIn = false)
        assertFalse(session().loggedIn)
    }
}
