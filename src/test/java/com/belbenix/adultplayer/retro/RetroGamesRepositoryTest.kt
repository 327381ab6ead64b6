package com.belbenix.adultplayer.retro

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.TestServers
import com.belbenix.adultplayer.data.remote.dto.RetroGameDto
import com.belbenix.adultplayer.data.remote.retro.RetroGamesRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RetroGamesRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repository = RetroGamesRepository(context, OkHttpClient(), Json)
    private val roms = File(context.filesDir, "retro_roms")

    /** The local file is retro_roms/<romName or game_<id>>.<ext without its dot, or zip>. */
    @Test
    fun localRomNaming() {
        assertEquals(File(roms, "castelo.sfc"), repository.localRom(RetroGameDto(id = 7, romName = "castelo", ext = "sfc")))
        assertEquals(File(roms, "castelo.bin"), repository.localRom(RetroGameDto(id = 7, romName = "castelo", ext = ".bin")))
        assertEquals(File(roms, "castelo.zip"), repository.localRom(RetroGameDto(id = 7, romName = "castelo", ext = " ")))
        assertEquals(File(roms, "game_7.sfc"), repository.localRom(RetroGameDto(id = 7, ext = "sfc")))
        assertThrows(IllegalArgumentException::class.java) {
            repository.localRom(RetroGameDto(id = 7, romName = "../../databases/x", ext = "sfc"))
        }
    }

    /** A download reports rising progress up to 1 and leaves the whole ROM under its local name. */
    @Test
    fun downloadReportsRisingProgress() {
        val game = RetroGameDto(
            id = 3, romName = "ringue", ext = "zip",
            downloadUrl = TestServers.standIns.panelUrl + "roms/lendas-do-ringue.zip",
        )
        val progress = mutableListOf<Float>()
        val file = runBlocking { repository.download(game) { progress += it } }
        assertEquals(File(roms, "ringue.zip"), file)
        assertEquals(393216L, file.length())
        assertTrue(progress.toString(), progress.size > 2 && progress.zipWithNext().all { (a, b) -> a <= b })
        assertTrue(progress.first() < 1f)
        assertEquals(1f, progress.last())
    }
}
