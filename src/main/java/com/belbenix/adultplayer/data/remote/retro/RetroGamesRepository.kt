package com.belbenix.adultplayer.data.remote.retro

import android.content.Context
import com.belbenix.adultplayer.core.network.ApiConfig
import com.belbenix.adultplayer.data.remote.dto.RetroGameDto
import com.belbenix.adultplayer.data.remote.dto.RetroGamesResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Catálogo de jogos retro: lista vinda da API do painel e download das ROMs para o
 * armazenamento local do app.
 */
@Singleton
class RetroGamesRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    @Named("plain") private val client: OkHttpClient,
    private val json: Json,
) {
    /** Cliente com timeouts longos pra baixar ROMs maiores (leitura 5 min, escrita 2 min). */
    private val downloadClient: OkHttpClient =
        client.newBuilder()
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(2, TimeUnit.MINUTES)
            .build()

    /** Busca a lista de jogos retro, tentando os endpoints em ordem. Ordenada por `ordem`. */
    suspend fun loadGames(): List<RetroGameDto> = withContext(Dispatchers.IO) {
        val base = ApiConfig.panelBaseUrl()
        val endpoints = listOf("${base}api/retro.php", "${base.trimEnd('/')}/panel/api/retro.php")
        for (endpoint in endpoints) {
            val parsed = runCatching {
                val request = Request.Builder().url(endpoint).get().build()
                client.newCall(request).execute().use { resp ->
                    json.decodeFromString(RetroGamesResponse.serializer(), resp.body?.string().orEmpty())
                }
            }.getOrNull() ?: continue
            if (parsed.ok || parsed.games.isNotEmpty()) {
                return@withContext parsed.games.sortedBy { it.ordem }
            }
        }
        emptyList()
    }

    /** Caminho local onde a ROM de [game] é salva depois de baixada. */
    fun localRom(game: RetroGameDto): File {
        val dir = File(context.filesDir, "retro_roms").apply { mkdirs() }
        val ext = game.ext.ifBlank { "zip" }.trimStart('.')
        val name = game.romName.ifBlank { "game_${game.id}" }
        val file = File(dir, "$name.$ext")
        require(file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
            "Nome de ROM inválido"
        }
        return file
    }

    /**
     * Baixa a ROM de [game] para o armazenamento local (sobrescreve se já existir). Emite progresso
     * (0f..1f) via [onProgress]. Retorna o [File] final.
     *
     * The bytes go to a ".part" file beside the ROM, renamed over it only once complete, so a cut-off
     * download never stands as the ROM and leaves an earlier copy whole.
     */
    suspend fun download(game: RetroGameDto, onProgress: (Float) -> Unit): File =
        withContext(Dispatchers.IO) {
            val dest = localRom(game)
            val part = File(dest.path + ".part")
            val request = Request.Builder().url(game.downloadUrl).get().build()
            downloadClient.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) error("Falha no download (${resp.code})")
                val body = resp.body ?: error("Arquivo vazio")
                val total = body.contentLength().takeIf { it > 0 } ?: game.tamanho
                var written = 0L
                body.byteStream().use { input ->
                    FileOutputStream(part).use { output ->
                        val buf = ByteArray(64 * 1024)
                        while (true) {
                            val read = input.read(buf)
                            if (read <= 0) break
                            output.write(buf, 0, read)
                            written += read
                            if (total > 0) onProgress((written.toFloat() / total).coerceIn(0f, 1f))
                        }
                    }
                }
            }
            check(part.renameTo(dest)) { "Falha ao salvar a ROM" }
            onProgress(1f)
            dest
        }
}
