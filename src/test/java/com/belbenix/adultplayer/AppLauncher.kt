package com.belbenix.adultplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: Robolectric plays the device. It starts the stand-ins and
 * MainActivity, waits until the screen named by -Dscreen (default: the login notice) shows,
 * prints the text on screen and saves a screenshot to target/screenshot.png. Not a test.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule val app = AppRule()

    @Test
    fun start() {
        app.compose.waitForText(System.getProperty("screen") ?: "Entrar", 30_000)
        app.compose.waitForIdle()
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) }.orEmpty() +
                node.children.flatMap(::texts)
        println("---- screen text ----")
        texts(app.compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach(::println)
        val view = app.compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- screenshot: target/screenshot.png ----")
    }
}
