package com.belbenix.adultplayer.signin

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.TestServers
import com.belbenix.adultplayer.signIn
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.tap
import com.belbenix.adultplayer.back
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LoginTest {
    @get:Rule val app = AppRule()

    /**
     * A wrong password (the server answers auth 0) gives the app's blocked message and no session;
     * the right one then saves the session and DNS, syncs, shows home, and Back leaves the app.
     */
    @Test
    fun wrongPasswordThenRightOneSyncsToHomeWithStackCleared() {
        app.signIn("demo", "errada")
        app.compose.waitForText("Lista expirada ou bloqueada")
        assertFalse(session().loggedIn)

        app.compose.onNode(hasText("Senha") and hasSetTextAction()).performTextReplacement("demo123")
        app.tap("Entrar")
        app.compose.waitForText("JOGOS DE HOJE", 60_000)
        val session = session()
        assertTrue(session.loggedIn)
        assertEquals("demo", session.user)
        assertEquals(TestServers.standIns.xtreamUrl, session.dns)
        app.back()
        assertTrue(app.compose.activity.isFinishing)
    }
}
