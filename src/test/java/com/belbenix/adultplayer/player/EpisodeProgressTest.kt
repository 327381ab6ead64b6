/*
 * Checks the watched marks on series episodes. One test plays an episode through the app and reads
 * the marks back on series details; the other renders EpisodeItem directly with chosen ratios. The
 * first relies on one progress store keyed by episode id, written by the player and read by the
 * details screen.
 */
package com.belbenix.adultplayer.player

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.data.local.entity.PlaybackProgressEntity
import com.belbenix.adultplayer.data.remote.dto.EpisodeDto
import com.belbenix.adultplayer.presentation.series.details.EpisodeItem
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.openHome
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
class EpisodeProgressTest {
    @get:Rule val app = mainThreadAppRule()

    /**
     * An episode played from series details saves its progress under the episode id, and back on
     * the details it shows "Assistido"; an episode saved part-way shows its percentage.
     */
    @Test
    fun playedEpisodeShowsItsProgressOnSeriesDetails() {
        // The path goes Series, then category, then series details, waiting for each screen before
        // tapping the next.
        app.openHome()
        app.compose.onNodeWithText("Séries").performClick()
        app.compose.waitForText("Séries Drama")
        app.compose.onNodeWithText("Séries Drama").performClick()
        app.compose.waitForText("Ecos do Passado")
        app.compose.onNodeWithText("Ecos do Passado").performClick()
        app.compose.waitForText("Episódio 1: O Arquivo")
        // Episode 2 is seeded at half its length (1,320,000 of 2,640,000 ms), which should show as
        // 50%.
        appDatabase { saveProgress(PlaybackProgressEntity("50002", 1_320_000, 2_640_000)) }

        app.compose.onNodeWithText("Episódio 1: O Arquivo", substring = true).performClick()
        app.compose.waitForText("Ecos do Passado - E1")
        val manager = app.compose.activity.playerManager
        // Progress is saved every 500 ms while playing, so the end is in the store only after a save past 90 %.
        app.playUntil {
            // Both conditions are needed, because the player ending alone does not mean the final
            // position has been stored for 50001.
            manager.player.playbackState == Player.STATE_ENDED &&
                appDatabase { getProgress("50001") }?.let { it.position >= it.duration * 0.9 } == true
        }
        app.back()

        // Waiting for the mark first gives the details screen time to reload progress after
        // returning.
        app.compose.waitForText("Assistido")
        app.compose.onNode(hasText("Episódio 1: O Arquivo") and hasText("Assistido")).assertExists()
        app.compose.onNode(hasText("Episódio 2: A Testemunha") and hasText("Assistindo • 50%")).assertExists()
        // Only episode 1 is watched; the seeded half-way episode must not count.
        assertEquals(1, app.compose.onAllNodesWithText("Assistido").fetchSemanticsNodes().size)
    }

    /** The marks by watched ratio: none up to 5 %, "Assistindo • N%" (truncated) below 90 %, then "Assistido". */
    @Test
    fun progressMarksByRatio() {
        // The values sit at each boundary: exactly 5 % and exactly 90 %. 0.899 checks truncation,
        // so 89.9 shows as 89.
        val ratios = listOf(0.05f, 0.06f, 0.899f, 0.9f)
        app.compose.runOnUiThread {
            // Replaces the activity's screen with four bare EpisodeItems whose id, number and
            // title come from the index; the click handler does nothing.
            app.compose.activity.setContent {
                Column { ratios.forEachIndexed { i, r -> EpisodeItem(EpisodeDto(id = "$i", episodeNum = "$i", title = "T$i"), r) {} } }
            }
        }
        fun shows(i: Int, mark: String) =
            app.compose.onAllNodes(hasText("Episódio $i: T$i") and hasText(mark, substring = true)).fetchSemanticsNodes().isNotEmpty()
        // Episode 0's title appearing shows the content has been composed before the absence check
        // below.
        app.compose.waitUntil { shows(0, "T0") }
        assertFalse(shows(0, "Assist"))
        assertTrue(shows(1, "Assistindo • 6%"))
        assertTrue(shows(2, "Assistindo • 89%"))
        // At 90 % the in-progress text must be gone, not shown alongside the watched mark.
        assertTrue(shows(3, "Assistido") && !shows(3, "Assistindo"))
    }
}
