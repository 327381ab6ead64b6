/*
 * Drives the live TV flow on a main-thread app rule while watching the activity's shared
 * PlayerManager. The flow covers preview playback, fullscreen, zapping with the remote's arrow
 * keys and leaving fullscreen. zap() couples a key press with the stored last-channel id, so each
 * step checks both what is shown and what the session saved.
 */
package com.belbenix.adultplayer.player

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.media3.common.Player
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.openHome
import com.belbenix.adultplayer.back
import com.belbenix.adultplayer.sessionManager
import com.belbenix.adultplayer.mainThreadAppRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LivePlayerTest {
    @get:Rule val app = mainThreadAppRule()

    /**
     * A channel plays in the channels preview; fullscreen shows it with its programme from the EPG;
     * down and up zap through the category and save the channel; the controls hide after 10 s;
     * back leaves the live stream playing.
     */
    @Test
    fun channelPlaysInPreviewThenFullscreenZapsAndSavesTheChannel() {
        app.openHome()
        app.compose.onNodeWithText("TV ao vivo").performClick()
        val manager = app.compose.activity.playerManager
        // Opening TV ao vivo starts channel 101 in the preview; READY or a later state means the
        // stream has loaded.
        app.playUntil { manager.liveNowPlaying.value?.id == "101" && manager.player.playbackState >= Player.STATE_READY }

        app.compose.onNodeWithContentDescription("Tela cheia").performClick()
        app.compose.waitForText("Resolução")
        assertTrue(manager.isFullscreen)
        // Any one of the channel's EPG programmes is enough, since which one airs depends on the
        // clock.
        app.compose.waitUntil(20_000) { listOf("Redação SporTV", "Futebol ao Vivo", "Seleção SporTV").any(app.compose::hasText) }

        // Down moves to the next channel in the category and up returns, so the saved id must
        // follow each step.
        zap(Key.DirectionDown, "SporTV 2", 102)
        zap(Key.DirectionUp, "SporTV", 101)

        // Advances just past the 10 s hide delay, on the test clock rather than real time.
        app.compose.mainClock.advanceTimeBy(10_500)
        assertFalse(app.compose.hasText("Resolução"))

        app.back()
        app.compose.waitForText("Categorias")
        assertFalse(manager.isFullscreen)
        // The stream keeps playing after fullscreen closes, at the same URL.
        app.playUntil { manager.isPlayingUrl(manager.liveNowPlaying.value!!.url) }
    }

    /**
     * Presses the key on the root, then waits until the channel name is on screen and the
     * session's stored lastChannelId matches. first() reads the current stored value.
     */
    @OptIn(ExperimentalTestApi::class)
    private fun zap(key: Key, channel: String, id: Int) {
        app.compose.onRoot().performKeyInput { pressKey(key) }
        app.playUntil {
            app.compose.onAllNodesWithText(channel).fetchSemanticsNodes().isNotEmpty() &&
                runBlocking { sessionManager().lastChannelId.first() } == id
        }
    }
}
