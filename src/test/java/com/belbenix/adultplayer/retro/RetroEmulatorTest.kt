/*
 * Tests RetroEmulatorActivity with its native bridge running on the host. One test watches a
 * background pixel of the posted frame while a pad button is held and released, then sends back.
 * The other starts the activity without cores or without the ROM and expects a toast and finish.
 * Frames reach Display through the DisplayTextureView shadow. Every controller is paused, stopped
 * and destroyed at the end.
 */
package com.belbenix.adultplayer.retro

import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.R
import com.belbenix.adultplayer.presentation.retro.RetroEmulatorActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(shadows = [DisplayTextureView::class])
class RetroEmulatorTest {
    @get:Rule val app = AppRule()

    /**
     * The emulator draws the bridge's frames; a pressed pad button changes them, and its release
     * brings the frame back; back closes the emulator.
     */
    @Test
    fun padButtonChangesTheFrameAndBackCloses() {
        app.openRetro()
        app.tap("Lendas do Ringue")
        val emulator = startEmulator(app.nextStarted())
        val activity = emulator.get()
        // A background point (below the ROM's band, clear of the cursor and the button cells).
        fun background() = Display.pixel(10, 60)
        // pixel returns null until a first frame is posted, so this waits for the emulator to
        // start drawing.
        app.compose.waitUntil(10_000) { background() != null }
        // The unpressed reference that the next two waits compare against.
        val idle = background()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.virtual_pad)!!.visibility)
        val a = activity.findViewById<Button>(R.id.btn_a)!!
        // Down and up are dispatched separately so the frame can be checked both while the button
        // is held and after it is released.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        app.compose.waitUntil(10_000) { background() != idle }
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
        app.compose.waitUntil(10_000) { background() == idle }

        assertFalse(activity.isFinishing)
        // Back arrives as a key down followed by a key up. isFinishing turning true shows the
        // activity asked to close.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
        emulator.pause().stop().destroy()
    }

    /** Without a core for the category, or without the ROM file, a toast shows and it closes. */
    @Test
    fun missingCoreOrRomShowsToastAndCloses() {
        val files = ApplicationProvider.getApplicationContext<android.content.Context>().filesDir
        // With jni_cache removed no core exists, so the first case fails for lack of a core while
        // its ROM is present.
        File(files, "jni_cache").deleteRecursively()
        val rom = File(files, "retro_roms/aventura-no-castelo.sfc").apply { parentFile!!.mkdirs(); writeText("rom") }
        fun intent(path: String) = Intent(ApplicationProvider.getApplicationContext(), RetroEmulatorActivity::class.java)
            .putExtra(RetroEmulatorActivity.EXTRA_ROM, path)
            .putExtra(RetroEmulatorActivity.EXTRA_CAT, "snes")

        // Two cases: the existing ROM with no cores installed, and a missing ROM file with cores
        // installed. Both must end in the same toast and finish.
        for ((path, cores) in listOf(rom.path to false, File(files, "retro_roms/nada.sfc").path to true)) {
            val emulator = startEmulator(intent(path), installCores = cores)
            assertEquals("Não foi possível iniciar o emulador", ShadowToast.getTextOfLatestToast())
            assertTrue(emulator.get().isFinishing)
            // Clears the toast so the next case's check cannot pass on this case's toast.
            ShadowToast.reset()
            emulator.pause().stop().destroy()
        }
    }
}
