package com.belbenix.adultplayer.player

import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.TestServers
import com.belbenix.adultplayer.core.player.PlaybackKind
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.sessionManager
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PlayerManagerRulesTest {
    @get:Rule val app = AppRule()
    /**
     * Lazy, so the player is only built on first use inside a test, after AppRule has set up the
     * app.
     */
    private val manager by lazy { PlayerManager(ApplicationProvider.getApplicationContext(), sessionManager()) }
    private val streams get() = TestServers.standIns.xtreamUrl

    @After fun release() = manager.release()

    /**
     * Starts url and polls until errorMessage turns non-null, then returns that message. playUntil
     * gives up after its 30-second default if no error ever shows.
     */
    private fun failWith(url: String): String? {
        manager.playStream(url)
        app.playUntil { manager.errorMessage.value != null }
        return manager.errorMessage.value
    }

    /**
     * A failing .m3u8 is tried once as .ts, keeping its kind; when the .ts fails too, the message
     * shows and nothing more is tried.
     */
    @Test
    fun tsFallbackHappensOncePerUrl() {
        // The listener is attached before any playback so every error code lands in the list. The
        // failed .m3u8 adds one code and its successful .ts retry adds none, giving 1. The unknown
        // stream then adds one for the .m3u8 and one for its .ts, giving 3.
        val errors = manager.player.errorCodes()
        manager.playStream("${streams}movie/demo/demo123/1001.m3u8", kind = PlaybackKind.VOD)
        app.playUntil { manager.player.playbackState == Player.STATE_ENDED }
        assertTrue(manager.isPlayingUrl("${streams}movie/demo/demo123/1001.ts"))
        assertEquals(PlaybackKind.VOD, manager.currentKind)
        assertNull(manager.errorMessage.value)
        assertEquals(1, errors.size)

        assertEquals("Servidor recusou o stream.", failWith("${streams}live/demo/demo123/999.m3u8"))
        assertEquals(3, errors.size)
    }

    /** True only for the URL loaded and not stopped or failed. */
    @Test
    fun isPlayingUrlOnlyForTheLiveLoadedStream() {
        val live = "${streams}live/demo/demo123/101"
        assertFalse(manager.isPlayingUrl(live))
        manager.playStream(live)
        app.playUntil { manager.player.playbackState >= Player.STATE_READY }
        assertTrue(manager.isPlayingUrl(live))
        assertFalse(manager.isPlayingUrl("${streams}live/demo/demo123/102"))
        manager.stopPlayback()
        assertFalse(manager.isPlayingUrl(live))

        val unknown = "${streams}live/demo/demo123/999"
        failWith(unknown)
        assertFalse(manager.isPlayingUrl(unknown))
    }

    /** The message by failure: no URL, no server, not a media file. */
    @Test
    fun errorMessagesByCode() {
        // A blank URL is rejected before the player loads anything, so the message is already set
        // and no waiting is needed.
        manager.playStream(" ")
        assertEquals("URL de reprodução inválida.", manager.errorMessage.value)
        // Binding port 0 gets a free port from the OS, and closing it at once leaves a port with
        // no listener, so the connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals("Falha de conexão com o servidor.", failWith("http://127.0.0.1:$closedPort/live/demo/demo123/101"))
        assertEquals("Formato de vídeo não suportado.", failWith("${streams}player_api.php"))
    }
}
