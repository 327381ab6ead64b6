package com.belbenix.adultplayer.vod

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.core.player.PlaybackRequest
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.openHome

/**
 * Classes that show the PIN dialog run on a 320 dp wide phone (@Config). Seen here: on the 411 dp
 * phone, Compose's Robolectric idling never finds the dialog's window idle (ViewRootImpl first
 * measures a wrap-content dialog at config_prefDialogWidth, 320 dp, then wider), and every wait
 * times out; at 320 dp it settles.
 */
const val NARROW_PHONE = "w320dp-h891dp-port-hdpi"

/** Signs in as demo, waits for home (sync included) and taps a home menu tile. */
fun AppRule.openFromHome(tile: String) {
    openHome()
    tap(tile)
}

/** Taps the clickable node that shows exactly [text], where it stands (no scrolling). */
fun AppRule.tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

fun AppRule.typeIn(field: String, text: String) =
    compose.onNode(hasSetTextAction() and hasText(field)).performTextInput(text)

/** The names on the grid's cards (each card says "<name>, Nota: …"), top to bottom. */
fun AppRule.cardNames(): List<String> =
    compose.onAllNodesWithText("Nota:", substring = true).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].first().text }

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
