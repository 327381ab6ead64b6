/*
 * Fetches a JSON list of sports games from a URL taken from the panel configuration, decodes it
 * into DTOs and turns each one into a domain Match with a derived status, label and score.
 * loadTodayMatches drives the flow: it resolves the URL, runs a blocking OkHttp call on the IO
 * dispatcher, maps each DTO through toMatch (which calls mapStatus) and sorts the result. The
 * status text is checked first; only when it gives no hint is the status inferred from the kickoff
 * time in São Paulo time. The sortOrder and label extensions keep ordering and display text in one
 * place.
 */
package com.belbenix.adultplayer.data.remote.sports

import com.belbenix.adultplayer.data.remote.dto.SportGameDto
import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository
import com.belbenix.adultplayer.domain.model.Match
import com.belbenix.adultplayer.domain.model.MatchStatus
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class SportsRepository @Inject constructor(
    @Named("plain") private val client: OkHttpClient,
    private val json: Json,
    private val panel: PanelConfigRepository
) {

    /** Busca a lista de jogos. */
    suspend fun loadTodayMatches(): List<Match> {
        // URL do painel; se vazia, força refresh; se ainda vazia, novo refresh; por fim, usa fallback.
        if (panel.config.value.sports_url.isBlank()) panel.refresh()
        val url = panel.config.value.sports_url
            .ifBlank { panel.refresh().sports_url }
            .ifBlank { FALLBACK_URL }

        val req = Request.Builder().url(url).get().build()
        // Any failure other than cancellation, such as a network error, an empty body or malformed
        // JSON, yields an empty list instead of an exception. Cancellation is rethrown so the
        // calling coroutine still stops.
        val games = try {
            withContext(Dispatchers.IO) {
                client.newCall(req).execute().use {
                    val body = it.body?.string().orEmpty()
                    json.decodeFromString(ListSerializer(SportGameDto.serializer()), body)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }

        // Live and half-time games come first, then scheduled, then finished. Within each group
        // startTime is compared as text, so "09:30" sorts before "14:00".
        return games
            .mapIndexed { i, dto -> dto.toMatch(i) }
            .sortedWith(compareBy({ it.status.sortOrder }, { it.startTime }))
    }

    private fun SportGameDto.toMatch(index: Int): Match {
        // Only non-blank channel names are kept; the first one becomes the primary channel, which
        // is null when none remain.
        val ch = canais.mapNotNull { it.nome?.takeIf(String::isNotBlank) }
        val mapped = mapStatus(status.orEmpty(), horario.orEmpty())
        val s1 = placar_time1.orEmpty()
        val s2 = placar_time2.orEmpty()
        // For example, scores "2" and "" give "2 x ", and two blank scores give null.
        val score = if (s1.isNotBlank() || s2.isNotBlank()) "$s1 x $s2" else null
        return Match(
            id = "${time1}_${time2}_$index",
            homeTeam = time1.orEmpty(),
            awayTeam = time2.orEmpty(),
            homeLogo = img_time1_url,
            awayLogo = img_time2_url,
            startTime = horario.orEmpty(),
            channelName = ch.firstOrNull(),
            channelNames = ch,
            score = score,
            status = mapped,
            statusLabel = mapped.label,
            competition = competicao,
            competitionLogo = img_competicao_url
        )
    }

    private fun mapStatus(raw: String, horario: String): MatchStatus {
        val s = raw.uppercase(Locale.ROOT)
        return when {
            s.contains("FIM") || s.contains("ENCERR") -> MatchStatus.FINISHED
            s.contains("INTERVALO") -> MatchStatus.HALF_TIME
            // Any apostrophe, as in a minute marker like "45'", counts as live.
            s.contains("AO VIVO") || s.contains("'") || s.matches(Regex("\\d+'?")) -> MatchStatus.LIVE
            else -> {
                val tz = TimeZone.getTimeZone("America/Sao_Paulo")
                val now = Calendar.getInstance(tz)
                val parts = horario.split(":")
                // For example, horario "16:00" gives a 16:00 start today and an 18:10 end, so the
                // game is LIVE at 17:00 and FINISHED at 18:30. An unparseable hour or minute
                // becomes 0, and text without a colon is treated as scheduled.
                if (parts.size >= 2) {
                    val start = Calendar.getInstance(tz).apply {
                        set(Calendar.HOUR_OF_DAY, parts[0].toIntOrNull() ?: 0)
                        set(Calendar.MINUTE, parts[1].toIntOrNull() ?: 0)
                        set(Calendar.SECOND, 0)
                    }
                    val end = (start.clone() as Calendar).apply { add(Calendar.MINUTE, 130) }
                    when {
                        now.before(start) -> MatchStatus.SCHEDULED
                        now.after(end) -> MatchStatus.FINISHED
                        else -> MatchStatus.LIVE
                    }
                } else MatchStatus.SCHEDULED
            }
        }
    }

    companion object {
        const val FALLBACK_URL =
            "https://feed.example/matches.json"
    }
}

/**
 * Lower values sort first.
 */
private val MatchStatus.sortOrder: Int
    get() = when (this) {
        MatchStatus.LIVE, MatchStatus.HALF_TIME -> 0
        MatchStatus.SCHEDULED -> 1
        MatchStatus.FINISHED -> 2
    }

/**
 * HALF_TIME shares the live label.
 */
private val MatchStatus.label: String
    get() = when (this) {
        MatchStatus.LIVE, MatchStatus.HALF_TIME -> "AO VIVO"
        MatchStatus.SCHEDULED -> "A SEGUIR"
        MatchStatus.FINISHED -> "ENCERRADO"
    }
