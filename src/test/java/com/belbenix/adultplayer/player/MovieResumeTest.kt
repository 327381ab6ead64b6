package com.belbenix.adultplayer.player

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.core.player.PlaybackKind
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.back
import com.belbenix.adultplayer.appDatabase
import com.belbenix.adultplayer.mainThreadAppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MovieResumeTest {
    @get:Rule val app = mainThreadAppRule()

    /**
     * A movie plays from its details; paused, the remote's center key resumes it while the
     * overlay shows; its progress is saved in Room under the movie id; leaving
     * stops it; playing it again shows "Continuando de" and seeks to the saved position.
     * (Robolectric's audio track takes the 20 s placeholder at once, so the first run ends at 00:20.)
     */
    @Test
    fun moviePlaysSavesProgressAndResumes() {
        app.openMovieDetails("Horizonte Vermelho")
        app.compose.onNodeWithText("ASSISTIR").performClick()

        val manager = app.compose.activity.playerManager
        app.compose.waitForText("x5")
        assertFalse(app.compose.hasText("Continuando de"))
        app.playUntil { manager.player.isPlaying }
        // Paused (as its button does), the remote's center key resumes it; a press with the
        // overlay hidden only shows it.
        manager.pause()
        if (!app.compose.hasText("x5")) center()
        center()
        assertTrue(manager.player.playWhenReady)
        app.playUntil {
            manager.player.playbackState == Player.STATE_ENDED &&
                (appDatabase { getProgress("1301") }?.position ?: 0) >= 20_000
        }

        app.back()
        app.compose.waitForText("ASSISTIR")
        assertEquals(PlaybackKind.NONE, manager.currentKind)

        val seeks = mutableListOf<Long>()
        manager.player.addListener(object : Player.Listener {
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks += new.positionMs
            }
        })
        app.compose.onNodeWithText("ASSISTIR").performClick()
        app.compose.waitForText("Continuando de 00:20")
        app.playUntil { seeks.isNotEmpty() }
        assertEquals(20_000.0, seeks.first().toDouble(), 50.0)
    }

    @OptIn(ExperimentalTestApi::class)
    private fun center() = app.compose.onRoot().performKeyInput { pressKey(Key.DirectionCenter) }
}
