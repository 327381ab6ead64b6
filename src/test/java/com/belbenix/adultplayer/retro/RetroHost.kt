package com.belbenix.adultplayer.retro

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.view.TextureView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.text.TextLayoutResult
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.TestServers
import com.belbenix.adultplayer.presentation.retro.RetroEmulatorActivity
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.openHome
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTextureView

/** Signs in as a new user would, then taps "Retro" on home and waits for the panel's games. */
fun AppRule.openRetro() {
    openHome()
    compose.onNode(hasText("Retro") and hasClickAction()).performScrollTo().performClick()
    compose.waitForText("Aventura no Castelo")
}

fun AppRule.tap(game: String) = compose.onAllNodesWithText(game).onFirst().performClick()

/** Waits until the app asks to start the next activity; returns that intent. */
fun AppRule.nextStarted(): Intent {
    val shadow = shadowOf(compose.activity)
    compose.waitUntil(20_000) { compose.waitForIdle(); shadow.peekNextStartedActivity() != null }
    return shadow.nextStartedActivity
}

/**
 * A slow network, as the host's part: every thread of Dispatchers.IO (at most 64, or one a core)
 * waits until the returned gate opens, so a download started meanwhile stays at its start.
 */
fun holdIo(): CountDownLatch = CountDownLatch(1).also { gate ->
    repeat(2 * maxOf(64, Runtime.getRuntime().availableProcessors())) { CoroutineScope(Dispatchers.IO).launch { gate.await() } }
}

/** The colour a Text node is drawn in. */
fun AppRule.textColor(text: String): Color {
    val node = compose.onAllNodesWithText(text, substring = true).onFirst().fetchSemanticsNode()
    val layouts = mutableListOf<TextLayoutResult>()
    node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layouts)
    return layouts.first().layoutInput.style.color
}

/**
 * The host's part of starting the emulator: the placeholder cores where RetroCores looks, the
 * activity from the app's intent, and the TextureView's surface (which needs a real window).
 */
fun startEmulator(intent: Intent, installCores: Boolean = true): ActivityController<RetroEmulatorActivity> {
    val controller = Robolectric.buildActivity(RetroEmulatorActivity::class.java, intent).setup()
    if (installCores) TestServers.standIns.installRetroCores(controller.get().filesDir)
    Display.frame = null
    controller.get().onSurfaceTextureAvailable(SurfaceTexture(0), 1080, 1920)
    return controller
}

/** The screen behind the TextureView: keeps the last frame the activity posted to it. */
object Display {
    class Frame(val width: Int, val pixels: IntArray)

    @Volatile var frame: Frame? = null

    /** The pixel at x, y of the last posted frame, or null before the first frame. */
    fun pixel(x: Int, y: Int): Int? = frame?.let { it.pixels[y * it.width + x] }

    val canvas = object : Canvas() {
        override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) {
            val px = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(px, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            frame = Frame(bitmap.width, px)
        }
    }
}

/** TextureView's canvas, which Robolectric cannot give without a hardware window. */
@Implements(TextureView::class)
class DisplayTextureView : ShadowTextureView() {
    @Implementation
    protected fun lockCanvas(dirty: Rect?): Canvas = Display.canvas

    @Implementation
    protected fun unlockCanvasAndPost(canvas: Canvas) {}
}
