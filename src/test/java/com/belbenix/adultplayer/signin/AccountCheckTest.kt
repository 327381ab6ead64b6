package com.belbenix.adultplayer.signin

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.openHome
import com.belbenix.adultplayer.sessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AccountCheckTest {
    @get:Rule val app = AppRule()

    /**
     * A saved active session passes splash and sync's check to home on the next start; a saved
     * session whose account the server now reports blocked is cleared and the start lands on login.
     */
    @Test
    fun savedSessionIsCheckedAtStart() {
        app.openHome("maria", "maria2024")

        val second = app.relaunch()
        app.compose.waitForText("JOGOS DE HOJE", 60_000)
        assertEquals("maria", session().user)

        // As if "bloqueado" had signed in while still active.
        runBlocking { sessionManager().saveSession("bloqueado", "bloq123", "", "Active") }
        val third = app.relaunch(second)
        app.compose.waitForText("Usuário", 60_000)
        assertFalse(session().loggedIn)
        assertFalse(app.compose.hasText("JOGOS DE HOJE"))
        third.pause().stop().destroy()
    }
}
