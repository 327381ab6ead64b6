/*
 * Tests the Retro screen's download-and-launch flow through the UI. A tap downloads the game's ROM
 * into filesDir/retro_roms, and the app then asks to start RetroEmulatorActivity with the ROM path
 * and the category as extras. The DisplayTextureView shadow lets the started emulator draw into
 * Display, so each run can check a frame's width. holdIo keeps the first download at 0% until its
 * gate opens.
 */
package com.belbenix.adultplayer.retro

import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.presentation.retro.RetroEmulatorActivity.Companion.EXTRA_CAT
import com.belbenix.adultplayer.presentation.retro.RetroEmulatorActivity.Companion.EXTRA_ROM
import com.belbenix.adultplayer.ui.theme.skyRed
import com.belbenix.adultplayer.waitForText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(shadows = [DisplayTextureView::class])
class RetroDownloadTest {
    @get:Rule val app = AppRule()

    /**
     * Two games download into filesDir/retro_roms and run in the emulator with their system's
     * core; a game already there starts at once; the ROM the panel lacks shows its error in red.
     */
    @Test
    fun twoGamesDownloadAndRunAnd404ShowsItsError() {
        app.openRetro()
        // Taken before the tap so the IO threads are already blocked and the progress can be seen
        // at its start.
        val network = holdIo()
        app.tap("Aventura no Castelo")
        app.compose.waitForText("Baixando Aventura no Castelo")
        assertTrue(app.compose.hasText("0%"))
        // Opening the gate frees the blocked IO threads so the download can finish.
        network.countDown()
        runs(app.nextStarted(), "aventura-no-castelo.sfc", 524288L, "snes", 256)
        app.tap("Corrida Noturna")
        runs(app.nextStarted(), "corrida-noturna.bin", 786432L, "ps1", 320)

        // The modification time marks this copy: had the tap downloaded the file again,
        // lastModified would no longer be 1_000_000_000.
        val rom = File(roms(), "aventura-no-castelo.sfc").apply { setLastModified(1_000_000_000L) }
        app.tap("Aventura no Castelo")
        // No wait is needed here, since a ROM already on disk starts the emulator straight away.
        assertEquals(rom.absolutePath, shadowOf(app.compose.activity).nextStartedActivity.getStringExtra(EXTRA_ROM))
        assertEquals(1_000_000_000L, rom.lastModified())

        app.tap("Pinball Perdido")
        app.compose.waitForText("Falha no download (404)")
        assertEquals(skyRed, app.textColor("Falha no download (404)"))
        // A failed download starts no activity.
        assertNull(shadowOf(app.compose.activity).nextStartedActivity)
    }

    private fun roms() = File(app.compose.activity.filesDir, "retro_roms")

    /** The ROM downloaded whole, and the emulator runs it with the core of its category. */
    private fun runs(intent: Intent, file: String, size: Long, cat: String, width: Int) {
        assertEquals(File(roms(), file).absolutePath, intent.getStringExtra(EXTRA_ROM))
        assertEquals(size, File(roms(), file).length())
        assertEquals(cat, intent.getStringExtra(EXTRA_CAT))
        // startEmulator clears Display.frame, so the wait below only sees frames from this
        // emulator.
        val emulator = startEmulator(intent)
        app.compose.waitUntil(10_000) { Display.frame != null }
        assertEquals(width, Display.frame!!.width)
        // Runs the activity through pause, stop and destroy so its emulator ends before the next
        // game is tapped.
        emulator.pause().stop().destroy()
    }
}
