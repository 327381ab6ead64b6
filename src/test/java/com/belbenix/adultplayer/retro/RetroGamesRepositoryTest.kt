package com.belbenix.adultplayer.retro

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.TestServers
import com.belbenix.adultplayer.data.remote.dto.RetroGameDto
import com.belbenix.adultplayer.data.remote.retro.RetroGamesRepository
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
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
        // A blank ext falls back to zip.
        assertEquals(File(roms, "castelo.zip"), repository.localRom(RetroGameDto(id = 7, romName = "castelo", ext = " ")))
        // Without romName the id names the file: id 7 gives game_7.sfc.
        assertEquals(File(roms, "game_7.sfc"), repository.localRom(RetroGameDto(id = 7, ext = "sfc")))
        // A romName whose .. segments would leave retro_roms is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            repository.localRom(RetroGameDto(id = 7, romName = "../../databases/x", ext = "sfc"))
        }
    }

    private val game = RetroGameDto(
        id = 3, romName = "ringue", ext = "zip",
        downloadUrl = TestServers.standIns.panelUrl + "roms/lendas-do-ringue.zip",
    )

    /** A download reports rising progress up to 1 and leaves the whole ROM under its local name. */
    @Test
    fun downloadReportsRisingProgress() {
        val progress = mutableListOf<Float>()
        // The callback is called for each progress step, and the list records the values in order.
        val file = runBlocking { repository.download(game) { progress += it } }
        assertEquals(File(roms, "ringue.zip"), file)
        assertEquals(393216L, file.length())
        // Needs more than two values that never decrease, for example 0.2, 0.5, 1.0; on failure
        // the message prints the whole list.
        assertTrue(progress.toString(), progress.size > 2 && progress.zipWithNext().all { (a, b) -> a <= b })
        assertTrue(progress.first() < 1f)
        assertEquals(1f, progress.last())
    }

    /** A download whose connection drops partway fails, and the ROM saved before stays whole. */
    @Test
    fun aCutOffDownloadKeepsTheSavedRom() {
        // Downloads first so a whole 393216-byte copy exists before the failing attempt.
        runBlocking { repository.download(game) {} }
        val cutOff = OkHttpClient.Builder().addInterceptor { chain ->
            val body = object : ResponseBody() {
                override fun contentType() = null
                override fun contentLength() = 393216L
                // The body claims 393216 bytes but holds only 1000. Once those are read, read
                // returns -1, and the wrapper turns that end into an IOException, as a dropped
                // connection would.
                override fun source() = object : ForwardingSource(Buffer().write(ByteArray(1000))) {
                    override fun read(sink: Buffer, byteCount: Long) =
                        super.read(sink, byteCount).also { if (it < 0) throw IOException("conexão perdida") }
                }.buffer()
            }
            // The interceptor returns a hand-built 200 response, so the request never reaches the
            // network.
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body).build()
        }.build()
        assertThrows(IOException::class.java) { runBlocking { RetroGamesRepository(context, cutOff, Json).download(game) {} } }
        // Still full length, so the failed attempt neither truncated nor replaced the saved file.
        assertEquals(393216L, File(roms, "ringue.zip").length())
    }
}
