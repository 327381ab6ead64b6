/*
 * Checks how RetroCores.resolve picks a core file in filesDir/jni_cache for a game category. It
 * writes placeholder .so files into that directory and compares the chosen file's name. Each test
 * wipes the cache first, so only the files it writes can be picked.
 */
package com.belbenix.adultplayer.retro

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.presentation.retro.RetroCores
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RetroCoresTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val cache = File(context.filesDir, "jni_cache")

    private fun core(name: String, bytes: Int = 4) = File(cache, name).apply { cache.mkdirs(); writeBytes(ByteArray(bytes)) }
    /**
     * Reduces the resolved path to its file name and keeps null when no core is found.
     */
    private fun resolved(categoria: String) = RetroCores.resolve(context, categoria)?.let { File(it).name }

    /** Each category family picks its core, ignoring case; any other category takes the SNES list. */
    @Test
    fun categoryPicksItsCoreIgnoringCase() {
        cache.deleteRecursively()
        assertNull(resolved("snes"))
        core("lib_thefull612889.so"); core("lib_thefull177040.so"); core("lib_thefull_neogeo.so")
        // Unknown categories, the empty one included, resolve to the same file as snes.
        for (cat in listOf("snes", "SNES", "gba", "")) assertEquals(cat, "lib_thefull612889.so", resolved(cat))
        for (cat in listOf("ps1", "PSX", "PlayStation")) assertEquals(cat, "lib_thefull177040.so", resolved(cat))
        for (cat in listOf("neogeo", "FBNeo", "neo", "fba")) assertEquals(cat, "lib_thefull_neogeo.so", resolved(cat))
    }

    /** A later candidate serves when the earlier ones are missing or empty; none found gives null. */
    @Test
    fun laterCandidateServesWhenEarlierIsMissingOrEmpty() {
        cache.deleteRecursively()
        assertNull(resolved("ps1"))
        // This candidate exists but is empty, so psx moves on to lib_thefull959552.so.
        core("lib_thefull177040.so", bytes = 0)
        core("lib_thefull959552.so")
        assertEquals("lib_thefull959552.so", resolved("psx"))
        core("lib_thefull856465.so")
        // The cache was wiped and lib_thefull612889.so is absent, so snes takes this later
        // candidate; no neogeo file was written, so neogeo gives null.
        assertEquals("lib_thefull856465.so", resolved("snes"))
        assertNull(resolved("neogeo"))
    }
}
