package com.belbenix.adultplayer.player

import android.os.Looper
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.openHome
import com.belbenix.adultplayer.waitForText
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Lets the device run until [condition] holds: each poll moves the main looper's clock (which
 * ExoPlayer's playback runs on) and Compose's clock on by [stepMs].
 */
fun AppRule.playUntil(timeoutMs: Long = 30_000, stepMs: Long = 100, condition: () -> Boolean) =
    compose.waitUntil(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        compose.mainClock.advanceTimeBy(stepMs)
        condition()
    }

/** Collects the error codes a player reports. */
fun Player.errorCodes(): List<Int> = mutableListOf<Int>().also { codes ->
    addListener(object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) { codes += error.errorCode }
    })
}

/** Signs in and opens [movie]'s details from "Filmes". */
fun AppRule.openMovieDetails(movie: String) {
    openHome()
    compose.onNodeWithText("Filmes").performClick()
    compose.waitForText(movie)
    compose.onAllNodesWithText(movie).onFirst().performClick()
    compose.waitForText("ASSISTIR")
}
