package com.belbenix.adultplayer.vod

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.MainActivity
import com.belbenix.adultplayer.core.player.PlaybackRequest
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao
import com.belbenix.adultplayer.data.local.database.SkyPlayerDatabase
import com.belbenix.adultplayer.signIn
import com.belbenix.adultplayer.waitForText
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher

/**
 * The app as AppRule starts it, but with composition coroutines on a StandardTestDispatcher, so a
 * `rememberCoroutineScope().launch` resumes on the main thread after a DataStore read, as on a
 * device. (The rule's default UnconfinedTestDispatcher resumes it on DataStore's IO thread, where
 * ExoPlayer refuses beginVod.)
 *
 * Classes that show the PIN dialog also run on a 320 dp wide phone (@Config). Seen here: on the
 * 411 dp phone, Compose's Robolectric idling never finds the dialog's window idle (ViewRootImpl
 * first measures a wrap-content dialog at config_prefDialogWidth, 320 dp, then wider), and every
 * wait times out; at 320 dp it settles.
 */
@OptIn(ExperimentalTestApi::class)
fun vodApp() = AppRule(createAndroidComposeRule<MainActivity>(StandardTestDispatcher()))

const val NARROW_PHONE = "w320dp-h891dp-port-hdpi"

/** Signs in as demo, waits for home (sync included) and taps a home menu tile. */
fun AppRule.openFromHome(tile: String) {
    signIn()
    compose.waitForText("JOGOS DE HOJE", 60_000)
    tap(tile)
}

fun AppRule.tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

fun AppRule.waitGone(text: String) =
    compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

fun AppRule.typeIn(field: String, text: String) =
    compose.onNode(hasSetTextAction() and hasText(field)).performTextInput(text)

/** The names on the grid's cards (each card says "<name>, Nota: …"), top to bottom. */
fun AppRule.cardNames(): List<String> =
    compose.onAllNodesWithText("Nota:", substring = true).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].first().text }

/** Taps the heart on the card of [name]. */
fun AppRule.tapHeart(name: String) =
    compose.onNode(hasText(name) and hasClickAction()).onChildren().filter(hasClickAction()).onFirst().performClick()

/** Types [pin] into the PIN dialog and confirms. */
fun AppRule.enterPin(pin: String) {
    compose.waitForText("Digite a senha")
    compose.onNode(hasSetTextAction() and hasText("Senha")).performTextReplacement(pin)
    tap("Confirmar")
}

/** True when one node shows all [texts] (a card merges its texts). */
fun AppRule.shows(vararg texts: String) =
    compose.onAllNodes(texts.map { hasText(it, substring = true) }.reduce { a, b -> a and b }).fetchSemanticsNodes().isNotEmpty()

/** Waits until the dialog's window is gone, so the next tap reaches the screen. */
fun AppRule.awaitDialogClosed() = compose.waitUntil(20_000) { compose.onAllNodes(isRoot()).fetchSemanticsNodes().size == 1 }

/** Waits until a screen has handed the player a request, and returns it. */
fun AppRule.awaitPlayback(): PlaybackRequest {
    compose.waitUntil(20_000) { compose.activity.playerManager.pendingRequest != null }
    return compose.activity.playerManager.pendingRequest!!
}

/** Reads the app's own database file (a second Room connection) to see what a tap stored. */
fun <T> appDatabase(read: suspend SkyPlayerDao.() -> T): T {
    val db = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), SkyPlayerDatabase::class.java, "sky_player_db").build()
    return try { runBlocking { db.dao().read() } } finally { db.close() }
}
