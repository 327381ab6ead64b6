package com.belbenix.adultplayer.player

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.sessionManager
import com.belbenix.adultplayer.mainThreadAppRule
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StreamErrorTest {
    @get:Rule val app = mainThreadAppRule()

    /**
     * The provider refuses a stream (its password changed after sign-in): the player shows the
     * message, and a tap on it tries the stream again.
     */
    @Test
    fun refusedStreamShowsItsMessageAndATapRetries() {
        app.openMovieDetails("Horizonte Vermelho")
        // This is saved only once the details screen is open, so sign-in and browsing used the
        // valid account and only the stream request carries the old password.
        runBlocking { sessionManager().saveSession("demo", "senha-antiga", null, "Active") }

        val errors = app.compose.activity.playerManager.player.errorCodes()
        app.compose.onNodeWithText("ASSISTIR").performClick()
        app.playUntil { app.compose.onAllNodesWithText("Servidor recusou o stream.", substring = true).fetchSemanticsNodes().isNotEmpty() }

        app.compose.onNodeWithText("Toque para tentar novamente", substring = true).performClick()
        // A second error code proves the tap started a new attempt rather than leaving the first
        // message on screen.
        app.playUntil { errors.size == 2 }
        app.compose.waitForText("Servidor recusou o stream.")
    }
}
