// Stand-in for the app maker's panel server, for tests and the local launcher: the app config
// (api/public.php), the device-trial service (api/trial.php, a licence server here: it always
// refuses), the retro games list (api/retro.php) and the ROM files behind it (roms/<file>).
// Everything comes from stubs/data/panel.json.
package standins

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal class PanelStandIn(data: JsonObject) {
    private val config: JsonObject = data["config"]!!.jsonObject
    private val trial: JsonObject = data["trial"]!!.jsonObject
    private val retro: JsonObject = data["retro"]!!.jsonObject

    /** ROM file name -> size in bytes; only these exist on the panel. */
    private val roms: Map<String, Int> = retro["roms"]!!.jsonArray.associate {
        Data.str(it.jsonObject, "file") to Data.int(it.jsonObject, "size")
    }

    fun handle(call: Call) {
        when (call.path) {
            "/api/public.php" -> call.json(config)
            "/api/trial.php" -> trial(call)
            "/api/retro.php" -> call.json(games())
            else -> if (call.path.startsWith("/roms/")) rom(call, call.path.removePrefix("/roms/")) else call.notFound()
        }
    }

    /** The trial service never hands out credentials: every request is refused with a message. */
    private fun trial(call: Call) {
        val mac = call.params["mac"].orEmpty().trim()
        val message = if (mac.isEmpty()) Data.str(trial, "message_no_device") else Data.str(trial, "message_refused")
        call.json(JsonObject(mapOf("ok" to JsonPrimitive(false), "message" to JsonPrimitive(message))))
    }

    /** The game list; each game's tamanho is its ROM's real size when the panel holds the file. */
    private fun games(): JsonObject {
        val games = retro["games"]!!.jsonArray.map { g ->
            val game = g.jsonObject
            val file = Data.str(game, "downloadUrl").substringAfterLast("/roms/", "")
            val size = roms[file]
            if (size != null) Data.edit(game, extra = mapOf("tamanho" to JsonPrimitive(size))) else game
        }
        return JsonObject(mapOf("ok" to JsonPrimitive(true), "games" to JsonArray(games)))
    }

    private fun rom(call: Call, file: String) {
        val size = roms[file] ?: return call.notFound()
        call.bytes(romBytes(file, size), "application/octet-stream")
    }

    /** Placeholder ROM contents: a text header, then bytes derived from the file name. */
    private fun romBytes(file: String, size: Int): ByteArray {
        val out = ByteArray(size)
        val header = "STANDIN-ROM $file\n".toByteArray()
        header.copyInto(out, 0, 0, minOf(header.size, size))
        var x = file.hashCode() or 1
        for (i in header.size until size) {
            x = x xor (x shl 13); x = x xor (x ushr 17); x = x xor (x shl 5)
            out[i] = x.toByte()
        }
        return out
    }
}
