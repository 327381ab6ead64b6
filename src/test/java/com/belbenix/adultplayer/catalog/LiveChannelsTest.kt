package com.belbenix.adultplayer.catalog

import androidx.compose.ui.test.hasContentDescription
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.TestServers
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.openHome
import com.belbenix.adultplayer.tap
import com.belbenix.adultplayer.back
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LiveChannelsTest {
    @get:Rule val app = AppRule()

    /**
     * Categories come from the synced catalogue; a category lists its channels and the playing one
     * shows its current programme from the short EPG (decoded from base64). On return the last
     * category and channel are restored, and a tap on the playing channel opens the player with
     * its live URL.
     */
    @Test
    fun channelsShowTheProgrammeRestoreTheLastChannelAndOpenThePlayer() {
        app.openHome()
        app.tap("TV ao vivo")
        app.compose.waitForText("Adultos +18")
        listOf("Esportes", "Notícias", "Infantil", "SporTV 2", "ESPN HD").forEach { app.compose.waitForText(it) }
        app.compose.waitUntil(20_000) { listOf("Redação SporTV", "Futebol ao Vivo", "Seleção SporTV").any(app.compose::hasText) }

        app.tap("Notícias")
        app.compose.waitForText("Jornal 24 Horas")
        app.tap("Mundo Notícias")
        app.compose.waitUntil(20_000) { app.compose.hasText("Mundo Agora") || app.compose.hasText("Mercados") }

        app.back()
        app.compose.waitForText("JOGOS DE HOJE")
        app.tap("TV ao vivo")
        app.compose.waitForText("Canal Economia")
        assertFalse(app.compose.hasText("SporTV 2"))
        app.compose.waitUntil(20_000) { app.compose.hasText("Mundo Agora") || app.compose.hasText("Mercados") }

        app.tap("Mundo Notícias")
        app.compose.waitUntil(20_000) { !app.compose.hasText("Categorias") }
        app.compose.onNode(hasContentDescription("Voltar")).assertExists()
        assertTrue(app.compose.hasText("Mundo Notícias"))
        assertEquals(TestServers.standIns.xtreamUrl + "live/demo/demo123/203", app.compose.activity.playerManager.pendingRequest?.url)
    }
}
