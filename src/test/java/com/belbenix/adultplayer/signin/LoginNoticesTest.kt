package com.belbenix.adultplayer.signin

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.signIn
import com.belbenix.adultplayer.waitForText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** Neither test saves a session, so they run in any order. */
@RunWith(AndroidJUnit4::class)
class LoginNoticesTest {
    @get:Rule val app = AppRule()

    /** An expired account is refused with its message, stays on login and saves no session. */
    @Test
    fun expiredAccountGetsItsMessage() {
        app.compose.waitForText("Teste grátis indisponível")
        app.signIn("vencido", "vencido123")
        app.compose.waitForText("Lista expirada ou bloqueada")
        assertTrue(app.compose.hasText("Usuário"))
        assertFalse(session().loggedIn)
    }

    /**
     * When the network goes away, MainActivity shows the offline notice over the screen; losing
     * one of two networks (wifi while cellular stays) does not.
     */
    @Test
    fun lostNetworkShowsOfflineNotice() {
        app.compose.waitForText("Usuário")
        assertFalse(app.compose.hasText("Sem conexão com a internet"))
        val cm = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: ShadowNetwork.newInstance(0)
        val cellular = ShadowNetwork.newInstance(99)
        val callbacks = shadowOf(cm).networkCallbacks
        callbacks.forEach { it.onAvailable(network); it.onAvailable(cellular) }
        callbacks.forEach { it.onLost(network) }
        app.compose.waitForIdle()
        assertFalse(app.compose.hasText("Sem conexão com a internet"))
        callbacks.forEach { it.onLost(cellular) }
        app.compose.waitForText("Sem conexão com a internet. Usando cache local.")
    }
}
