package com.belbenix.adultplayer.signin

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.TestServers
import com.belbenix.adultplayer.core.network.ServerHostHolder
import com.belbenix.adultplayer.core.session.ProfileStore
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository
import com.belbenix.adultplayer.data.remote.panel.panelStore
import com.belbenix.adultplayer.data.remote.xtream.XtreamAccountProbe
import com.belbenix.adultplayer.data.repository.AuthRepositoryImpl
import com.belbenix.adultplayer.di.NetworkModule
import com.belbenix.adultplayer.sessionManager
import java.net.ConnectException
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** AuthRepositoryImpl with its real collaborators, against the stand-ins and a closed port. */
@RunWith(AndroidJUnit4::class)
class AuthRepositoryImplTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val session = sessionManager()
    private val host = ServerHostHolder()
    private val xtream = TestServers.standIns.xtreamUrl
    private val closed = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"

    /** Panel up (its DNS list is the Xtream stand-in), or down with nothing cached. */
    private fun repository(panelUp: Boolean): AuthRepositoryImpl {
        val json = NetworkModule.provideJson()
        val panelClient = if (panelUp) OkHttpClient() else OkHttpClient.Builder().addInterceptor { throw ConnectException("panel down") }.build()
        val panel = PanelConfigRepository(context, panelClient, json)
        return AuthRepositoryImpl(session, panel, host, ProfileStore(context, session, host), XtreamAccountProbe(OkHttpClient(), json))
    }

    private fun activeDns(dns: String) = runBlocking { session.saveActiveDns(dns) }

    @Before
    fun clean() = runBlocking {
        session.clearSession()
        context.panelStore.edit { it.clear() }
        Unit
    }

    /**
     * The last active DNS is tried before the panel's list, an unreachable one falls through to the
     * next, and the host that answered is saved; with no host or none answering, their messages.
     */
    @Test
    fun loginTriesActiveDnsFirstThenThePanelList() = runBlocking {
        assertEquals(UiState.Error("Nenhuma DNS cadastrada no painel"), repository(panelUp = false).login("demo", "demo123"))
        activeDns(closed)
        assertEquals(UiState.Error("DNS indispon\u00edvel, tentando outra..."), repository(panelUp = false).login("demo", "demo123"))

        val auth = repository(panelUp = true)
        assertEquals(UiState.Success(Unit), auth.login("demo", "demo123"))
        assertEquals(xtream, session.activeDns.first())
        assertEquals(xtream, host.getBaseUrl())

        // The same server written another way counts as another host, and it comes first.
        val sameServer = xtream.removePrefix("http://").trimEnd('/')
        activeDns(sameServer)
        assertEquals(UiState.Success(Unit), auth.login("maria", "maria2024"))
        assertEquals(sameServer, session.activeDns.first())
        assertEquals(sameServer, ProfileStore(context, session, host).profiles.first().first { it.username == "maria" }.dns)

        assertEquals(UiState.Error("Lista expirada ou bloqueada"), auth.login("bloqueado", "bloq123"))
        assertEquals("Lista expirada ou bloqueada", auth.loginNotice.value)
        assertEquals("maria", session.username.first())
    }

    /**
     * The check at start: an unreachable active DNS falls through to the panel's host and the
     * account stays; when no host answers, the session is cleared with the notice.
     */
    @Test
    fun accountCheckFallsThroughHostsAndRejectsWhenNoneAnswers() = runBlocking {
        session.saveSession("demo", "demo123", "", "Active")
        activeDns(closed)
        assertTrue(repository(panelUp = true).ensureAccountActive())
        assertEquals(xtream, session.activeDns.first())
        assertTrue(session.isLoggedIn.first())

        context.panelStore.edit { it.clear() }
        activeDns(closed)
        val down = repository(panelUp = false)
        assertFalse(down.ensureAccountActive())
        assertFalse(session.isLoggedIn.first())
        assertEquals("Lista expirada ou bloqueada", down.loginNotice.value)
    }
}
