package com.belbenix.adultplayer.catalog

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.belbenix.adultplayer.AppRule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The parental PIN dialog. It holds a text field in a Dialog window, and under Robolectric that
 * window keeps a layout pending, so compose-test's idle wait (behind onNode and waitUntil) never
 * returns while it is open. This drives the dialog through its semantics and steps the compose
 * clock by hand; once the dialog is gone, the usual waits work again.
 */
class PinDialog(private val app: AppRule) {
    init {
        app.compose.mainClock.autoAdvance = false
        stepUntil { "Controle parental" in texts() }
    }

    private fun root(): SemanticsNode? {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
        fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return dialog.window?.decorView?.let(::find)?.semanticsOwner?.rootSemanticsNode
    }

    private fun nodes(): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        return root()?.let(::all).orEmpty()
    }

    /** The texts the open dialog shows, empty once it is closed. */
    fun texts(): List<String> =
        nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Types [pin] and taps [button]. */
    fun enter(pin: String, button: String = "Confirmar") {
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(pin))
        stepUntil { true }
        tapButton(button)
    }

    fun tapButton(label: String) {
        nodes().first { n ->
            SemanticsActions.OnClick in n.config &&
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
        }.config[SemanticsActions.OnClick].action!!()
        stepUntil { true }
    }

    /** Steps until the dialog shows [text]. */
    fun awaitText(text: String) = stepUntil { texts().any { text in it } }

    /** Steps until the dialog has closed, then gives the clock back to the compose test. */
    fun awaitClosed() {
        stepUntil { root() == null }
        app.compose.mainClock.autoAdvance = true
    }

    private fun stepUntil(done: () -> Boolean) {
        val end = System.nanoTime() + 20_000_000_000L
        do {
            app.compose.mainClock.advanceTimeByFrame()
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
        } while (System.nanoTime() < end)
        throw AssertionError("PIN dialog: timed out; it shows ${texts()}")
    }
}
