// Stand-in for the IPTV provider's Xtream Codes server, for tests and the local launcher:
// player_api.php (account check and catalogue actions, checked against the accounts) and the
// live/, movie/ and series/ stream paths, which serve a generated WAV that ExoPlayer can open.
// Accounts, catalogue and EPG come from stubs/data/xtream.json.
package standins

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal class XtreamStandIn(data: JsonObject, root: String) {
    private val rootUrl = java.net.URI(root)
    private val startedAt = System.currentTimeMillis() / 1000
    private val server = data["server"]!!.jsonObject
    private val zone: ZoneId = ZoneId.of(Data.str(server, "timezone"))
    private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    private class Account(val username: String, val password: String, val status: String, val expDate: Long?, val raw: JsonObject)

    private val accounts = data["accounts"]!!.jsonArray.map { a ->
        val o = a.jsonObject
        val days = Data.longOrNull(o, "exp_days")
        // Expiry counts from when this class was built, so exp_date moves with each start instead
        // of staying fixed as an Xtream Codes server keeps it.
        Account(Data.str(o, "username"), Data.str(o, "password"), Data.str(o, "status"), days?.let { startedAt + it * 86_400 }, o)
    }

    private val liveCategories = list(data, "live_categories")
    private val vodCategories = list(data, "vod_categories")
    private val seriesCategories = list(data, "series_categories")
    private val live = list(data, "live").mapIndexed { i, o -> stream(o, i, "live") }
    private val vod = list(data, "vod").mapIndexed { i, o -> stream(o, i, "movie") }
    private val series = list(data, "series")
    private val epg: JsonObject = data["epg"]!!.jsonObject
    private val media: ByteArray = data["media"]!!.jsonObject.let { Media.wav(Data.int(it, "seconds"), Data.int(it, "sample_rate")) }

    /** Every episode by its id, with the season it belongs to. */
    private val episodes: Map<String, JsonObject> = series.flatMap { s ->
        Data.obj(s, "episodes").values.flatMap { it.jsonArray.map { e -> e.jsonObject } }
    }.associateBy { Data.str(it, "id") }

    fun handle(call: Call) {
        if (call.path == "/player_api.php") return api(call)
        val m = Regex("""^/(live|movie|series)/([^/]+)/([^/]+)/([^/]+)$""").find(call.path) ?: return call.notFound()
        val (kind, user, pass, file) = m.destructured
        val account = find(user, pass) ?: return call.status(401, "Unauthorized")
        if (!active(account)) return call.status(403, "Forbidden")
        val id = file.substringBefore('.')
        val ext = file.substringAfter('.', "").lowercase()
        val exists = when (kind) {
            "live" -> live.any { Data.str(it, "stream_id") == id } && ext != "m3u8" // no HLS here: only TS / plain
            "movie" -> vod.any { Data.str(it, "stream_id") == id }
            else -> id in episodes
        }
        if (!exists) return call.notFound()
        // Every stream that exists gets the same generated WAV as audio/wav with byte ranges,
        // whatever its extension, where an Xtream Codes server sends the channel's or title's own
        // video.
        call.ranged(media, "audio/wav")
    }

    private fun api(call: Call) {
        val p = call.params
        val account = find(p["username"].orEmpty(), p["password"].orEmpty())
            ?: return call.json(JsonObject(mapOf("user_info" to JsonObject(mapOf("auth" to JsonPrimitive(0))))))
        val action = p["action"].orEmpty()
        if (action.isEmpty()) return call.json(JsonObject(mapOf("user_info" to userInfo(account), "server_info" to serverInfo())))
        // Expired and banned accounts sign in (auth 1, with their status) but get no catalogue.
        if (!active(account)) return call.json(JsonArray(emptyList()))
        val category = p["category_id"]?.takeIf { it.isNotBlank() }
        fun byCategory(items: List<JsonObject>) = JsonArray(items.filter { category == null || Data.strOrNull(it, "category_id") == category })
        val result: JsonElement = when (action) {
            "get_live_categories" -> JsonArray(liveCategories)
            "get_vod_categories" -> JsonArray(vodCategories)
            "get_series_categories" -> JsonArray(seriesCategories)
            "get_live_streams" -> byCategory(live)
            "get_vod_streams" -> byCategory(vod.map { Data.edit(it, drop = setOf("info")) })
            "get_series" -> byCategory(series.mapIndexed { i, s -> seriesItem(s, i) })
            "get_vod_info" -> vodInfo(p["vod_id"])
            "get_series_info" -> seriesInfo(p["series_id"])
            "get_short_epg" -> shortEpg(p["stream_id"], p["limit"]?.toIntOrNull() ?: 4)
            else -> JsonArray(emptyList())
        }
        call.json(result)
    }

    private fun find(user: String, pass: String) = accounts.firstOrNull { it.username == user && it.password == pass }

    private fun now() = System.currentTimeMillis() / 1000

    private fun expired(a: Account) = a.expDate != null && a.expDate <= now()

    /** The status the server reports: the stored one, or Expired once the date has passed. */
    private fun status(a: Account) = if (expired(a)) "Expired" else a.status

    private fun active(a: Account) = status(a) == "Active"

    /**
     * Several fields are fixed here: active_cons is always "0" and created_at is 400 days before
     * this class was built, where an Xtream Codes server reports the account's open connections
     * and its real creation time.
     */
    private fun userInfo(a: Account) = JsonObject(
        mapOf(
            "username" to JsonPrimitive(a.username),
            "password" to JsonPrimitive(a.password),
            "message" to JsonPrimitive(Data.strOrNull(a.raw, "message").orEmpty()),
            "auth" to JsonPrimitive(1),
            "status" to JsonPrimitive(status(a)),
            "exp_date" to (a.expDate?.let { JsonPrimitive(it.toString()) } ?: JsonNull),
            "is_trial" to JsonPrimitive(Data.strOrNull(a.raw, "is_trial") ?: "0"),
            "active_cons" to JsonPrimitive("0"),
            "created_at" to JsonPrimitive((startedAt - 400L * 86_400).toString()),
            "max_connections" to JsonPrimitive(Data.strOrNull(a.raw, "max_connections") ?: "1"),
            "allowed_output_formats" to JsonArray(listOf(JsonPrimitive("m3u8"), JsonPrimitive("ts"))),
        ),
    )

    /**
     * https_port and rtmp_port are fixed at 443 and 8880 and server_protocol at http, where an
     * Xtream Codes server reports the ports and protocol it is set up with; url and port come from
     * the loopback root passed in.
     */
    private fun serverInfo(): JsonObject {
        val n = now()
        return JsonObject(
            mapOf(
                "url" to JsonPrimitive(rootUrl.host),
                "port" to JsonPrimitive(rootUrl.port.toString()),
                "https_port" to JsonPrimitive("443"),
                "server_protocol" to JsonPrimitive("http"),
                "rtmp_port" to JsonPrimitive("8880"),
                "timezone" to JsonPrimitive(zone.id),
                "timestamp_now" to JsonPrimitive(n),
                "time_now" to JsonPrimitive(stamp.format(Instant.ofEpochSecond(n).atZone(zone))),
            ),
        )
    }

    /** A live or VOD list item: the data's keys plus num, stream_type and added (from added_days_ago). */
    private fun stream(o: JsonObject, index: Int, type: String) = Data.edit(
        o, drop = setOf("added_days_ago"),
        extra = mapOf(
            "num" to JsonPrimitive(index + 1),
            "stream_type" to JsonPrimitive(type),
            "added" to JsonPrimitive(added(o)),
            "custom_sid" to JsonPrimitive(""),
            "direct_source" to JsonPrimitive(""),
        ) + if (type == "live") mapOf("tv_archive" to JsonPrimitive(0), "tv_archive_duration" to JsonPrimitive(0)) else emptyMap(),
    )

    /**
     * added counts back from build time by added_days_ago, or 30 days when that key is absent, so
     * the dates shift with each start, unlike the stored upload times of an Xtream Codes server.
     */
    private fun added(o: JsonObject) = (startedAt - (Data.longOrNull(o, "added_days_ago") ?: 30) * 86_400).toString()

    private fun seriesFields(s: JsonObject) = Data.edit(
        s, drop = setOf("seasons", "episodes", "added_days_ago"),
        extra = mapOf("last_modified" to JsonPrimitive(added(s))),
    )

    private fun seriesItem(s: JsonObject, index: Int) = Data.edit(seriesFields(s), extra = mapOf("num" to JsonPrimitive(index + 1)))

    private fun vodInfo(id: String?): JsonElement {
        val movie = vod.firstOrNull { Data.str(it, "stream_id") == id } ?: return JsonArray(emptyList())
        val extra = Data.obj(movie, "info")
        val secs = Data.longOrNull(extra, "duration_secs") ?: 0
        val info = Data.edit(
            extra,
            extra = mapOf(
                "name" to movie["name"]!!,
                "o_name" to movie["name"]!!,
                "movie_image" to movie["stream_icon"]!!,
                "cover_big" to movie["stream_icon"]!!,
                "rating" to movie["rating"]!!,
                "duration_secs" to JsonPrimitive(secs),
                "duration" to JsonPrimitive(hms(secs)),
            ),
        )
        val movieData = JsonObject(
            listOf("stream_id", "name", "stream_icon", "added", "category_id", "container_extension", "custom_sid", "direct_source")
                .associateWith { movie[it] ?: JsonPrimitive("") },
        )
        return JsonObject(mapOf("info" to info, "movie_data" to movieData))
    }

    private fun seriesInfo(id: String?): JsonElement {
        val s = series.firstOrNull { Data.str(it, "series_id") == id } ?: return JsonArray(emptyList())
        val cover = s["cover"] ?: JsonPrimitive("")
        val episodes = Data.obj(s, "episodes").mapValues { (season, list) ->
            JsonArray(list.jsonArray.map { e ->
                val ep = e.jsonObject
                val info = Data.obj(ep, "info")
                val secs = Data.longOrNull(info, "duration_secs") ?: 0
                Data.edit(
                    ep,
                    extra = mapOf(
                        "season" to JsonPrimitive(season.toInt()),
                        "added" to JsonPrimitive(added(s)),
                        "custom_sid" to JsonPrimitive(""),
                        "direct_source" to JsonPrimitive(""),
                        "info" to Data.edit(
                            info,
                            extra = mapOf(
                                "movie_image" to (info["movie_image"] ?: cover),
                                "duration" to JsonPrimitive(hms(secs)),
                            ),
                        ),
                    ),
                )
            })
        }
        return JsonObject(
            mapOf(
                "seasons" to (s["seasons"] ?: JsonArray(emptyList())),
                "info" to seriesFields(s),
                "episodes" to JsonObject(episodes),
            ),
        )
    }

    /**
     * The channel's programmes, repeated back to back from midnight (server time zone) so that one
     * runs now; returns the current one and those after it, titles and descriptions in base64.
     */
    private fun shortEpg(streamId: String?, limit: Int): JsonObject {
        val channel = live.firstOrNull { Data.str(it, "stream_id") == streamId }
        val epgId = channel?.let { Data.strOrNull(it, "epg_channel_id") }
        val programmes = epgId?.let { epg[it]?.jsonArray?.map { p -> p.jsonObject } }.orEmpty()
        val listings = mutableListOf<JsonObject>()
        if (programmes.isNotEmpty() && limit > 0) {
            val n = now()
            var start = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond()
            var i = 0
            val b64 = Base64.getEncoder()
            while (listings.size < limit) {
                val prog = programmes[i % programmes.size]
                val end = start + Data.int(prog, "minutes") * 60L
                if (end > n) {
                    listings += JsonObject(
                        mapOf(
                            "id" to JsonPrimitive("${streamId}${start}"),
                            "epg_id" to JsonPrimitive(streamId),
                            "title" to JsonPrimitive(b64.encodeToString(Data.str(prog, "title").toByteArray())),
                            "lang" to JsonPrimitive("pt"),
                            "start" to JsonPrimitive(stamp.format(Instant.ofEpochSecond(start).atZone(zone))),
                            "end" to JsonPrimitive(stamp.format(Instant.ofEpochSecond(end).atZone(zone))),
                            "description" to JsonPrimitive(b64.encodeToString(Data.str(prog, "description").toByteArray())),
                            "channel_id" to JsonPrimitive(epgId),
                            "start_timestamp" to JsonPrimitive(start.toString()),
                            "stop_timestamp" to JsonPrimitive(end.toString()),
                            // Not in the usual protocol, but the app reads this name (EpgListingDto).
                            "end_timestamp" to JsonPrimitive(end.toString()),
                        ),
                    )
                }
                start = end
                i++
            }
        }
        return JsonObject(mapOf("epg_listings" to JsonArray(listings)))
    }

    private fun hms(secs: Long) = "%02d:%02d:%02d".format(secs / 3600, secs % 3600 / 60, secs % 60)

    private fun list(data: JsonObject, key: String) = data[key]!!.jsonArray.map { it.jsonObject }
}
