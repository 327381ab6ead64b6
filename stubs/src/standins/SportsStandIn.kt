// Stand-in for the sports feed that the panel's sports_url points at, for tests and the local
// launcher: today's matches as a JSON array, with kickoff times, status and score worked out at
// request time from the offsets (minutes from now) in stubs/data/sports.json, in the
// America/Sao_Paulo "HH:mm" form that the app parses.
package standins

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal class SportsStandIn(data: JsonObject) {
    private val path = "/" + Data.str(data, "path").trimStart('/')
    private val zone = ZoneId.of(Data.str(data, "timezone"))
    private val matches = data["matches"]!!.jsonArray.map { it.jsonObject }
    private val hhmm = DateTimeFormatter.ofPattern("HH:mm")

    fun handle(call: Call) {
        if (call.path != path) return call.notFound()
        call.json(JsonArray(matches.map(::atNow)))
    }

    /**
     * Minutes since kickoff decide the status: before it none (the app reads the time), then the
     * first-half minute, INTERVALO from 45 to 60, the second-half minute, and ENCERRADO from 110.
     */
    private fun atNow(m: JsonObject): JsonObject {
        val nowSec = System.currentTimeMillis() / 1000
        val kickoff = nowSec + Data.int(m, "kickoff_offset_min") * 60L
        val elapsed = ((nowSec - kickoff) / 60).toInt()
        val status = when {
            elapsed < 0 -> ""
            elapsed < 45 -> "${elapsed + 1}'"
            elapsed < 60 -> "INTERVALO"
            elapsed < 110 -> "${elapsed - 14}'"
            else -> "ENCERRADO"
        }
        // Kickoff stays on today's date: the feed only lists today's games.
        val today = LocalDate.now(zone)
        val dayStart = today.atStartOfDay(zone).toEpochSecond()
        val dayLast = today.plusDays(1).atStartOfDay(zone).toEpochSecond() - 60
        val shown = kickoff.coerceIn(dayStart, dayLast)
        val started = elapsed >= 0
        return JsonObject(
            mapOf(
                "time1" to m["time1"]!!,
                "time2" to m["time2"]!!,
                "horario" to JsonPrimitive(hhmm.format(Instant.ofEpochSecond(shown).atZone(zone))),
                "status" to JsonPrimitive(status),
                "placar_time1" to JsonPrimitive(if (started) Data.str(m, "placar_time1") else ""),
                "placar_time2" to JsonPrimitive(if (started) Data.str(m, "placar_time2") else ""),
                "canais" to m["canais"]!!,
                "competicao" to m["competicao"]!!,
                "img_time1_url" to m["img_time1_url"]!!,
                "img_time2_url" to m["img_time2_url"]!!,
                "img_competicao_url" to m["img_competicao_url"]!!,
            ),
        )
    }
}
