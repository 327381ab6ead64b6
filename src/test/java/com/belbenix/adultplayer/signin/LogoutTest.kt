/*
 * Signs in through the shared app rule to reach home, taps "Sair", then checks three things in
 * order: the login form shows, the stored session is logged out, and Back from login finishes the
 * activity.
 */
package com.belbenix.adultplayer.signin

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
class LogoutTest {
    @get:Rule val app = AppRule()

    /** "Sair" on home clears the session and shows login, which does not replay the old success. */
    @Test
    fun logoutFromHomeClearsSessionAndShowsLogin() {
        app.openHome()
        app.tap("Sair")
        app.compose.waitForText("Usuário")
        // This polls the stored session, because the login text on screen does not by itself prove
        // that the logout was saved.
        app.waitForSession(loggedIn = false)
        app.compose.waitForIdle()
        assertTrue(app.compose.hasText("Usuário"))
        app.back()
        assertTrue(app.compose.activity.isFinishing)
    }
}
