package com.belbenix.adultplayer.presentation.retro

import android.content.Context
import android.os.Build
import java.io.File
import java.util.zip.ZipFile

/** Resuelve la ruta absoluta del core para una categoría, o null si no se encuentra. */
object RetroCores {

    /**
     * The category match ignores case; any unknown category falls back to the last list.
     */
    fun resolve(context: Context, categoria: String): String? {
        val candidatos = when {
            categoria.lowercase() in setOf("neogeo", "fba", "neo", "fbneo") -> listOf(
                "lib_thefull_neogeo.so"
            )
            categoria.lowercase() in setOf("ps1", "psx", "playstation") -> listOf(
                "lib_thefull177040.so",
                "lib_thefull189479.so",
                "lib_thefull959552.so"
            )
            else -> listOf(
                "lib_thefull612889.so",
                "lib_thefull457984.so",
                "lib_thefull856465.so"
            )
        }

        // The first candidate found wins; the result is null only when none resolves.
        candidatos.forEach { name ->
            locate(context, name)?.let { return it }
        }
        return null
    }

    /**
     * Localiza el fichero del .so. Si no está extraído en disco,
     * lo extrae on-demand desde el APK a filesDir/jni_cache y devuelve esa ruta.
     */
    private fun locate(context: Context, name: String): String? {
        // 1) Ya extraído por el sistema.
        File(context.applicationInfo.nativeLibraryDir, name)
            .takeIf { it.exists() }
            ?.let { return it.absolutePath }

        // 2) Ya copiado en la caché JNI.
        val cacheDir = File(context.filesDir, "jni_cache").apply { mkdirs() }
        // A zero-length file counts as missing, so it gets extracted again.
        File(cacheDir, name).takeIf { it.exists() && it.length() > 0 }
            ?.let { return it.absolutePath }

        // 3) Extraer del APK (preferimos el ABI más compatible, luego el resto).
        val abis = Build.SUPPORTED_ABIS.toList()
        // Any failure reading the APK or writing the copy yields null instead of throwing.
        return runCatching {
            ZipFile(context.applicationInfo.sourceDir).use { zip ->
                for (abi in abis) {
                    // ABIs follow the device's preference order, and ones without this entry are
                    // skipped.
                    val entry = zip.getEntry("lib/$abi/$name") ?: continue
                    val out = File(cacheDir, name)
                    // Copied beside the core and renamed into place only once whole, so a copy cut
                    // off by a kill or an error is never taken for a core.
                    val part = File(cacheDir, "$name.part")
                    zip.getInputStream(entry).use { input ->
                        part.outputStream().use { output -> input.copyTo(output) }
                    }
                    // An empty copy falls through to the next ABI.
                    if (part.length() > 0 && part.renameTo(out)) return@use out.absolutePath
                }
                null
            }
        }.getOrNull()
    }
}
