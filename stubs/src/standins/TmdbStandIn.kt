// Stand-in for the TMDB API (v3), for tests and the local launcher: search/movie, search/tv and
// movie/now_playing over the titles in stubs/data/tmdb.json, checking api_key. Poster paths are
// served by the images stand-in.
package standins

import java.text.Normalizer
import java.time.LocalDate
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class TmdbStandIn(data: JsonObject) {
    private val apiKey = Data.str(data, "api_key")
    private val movies = data["movies"]!!.jsonArray.map { it.jsonObject }
    private val tv = data["tv"]!!.jsonArray.map { it.jsonObject }

    fun handle(call: Call) {
        val route = call.path.removePrefix("/3/")
        if (route !in setOf("search/movie", "search/tv", "movie/now_playing")) {
            return error(call, 404, 34, "The resource you requested could not be found.")
        }
        // The key is read only from the api_key parameter; a bearer token in the Authorization
        // header is not checked here, unlike TMDB, which accepts one in place of api_key.
        if (call.params["api_key"] != apiKey) {
            return error(call, 401, 7, "Invalid API key: You must be granted a valid key.")
        }
        val results = when (route) {
            "search/movie" -> search(movies, call.params["query"], "title", "original_title")
            "search/tv" -> search(tv, call.params["query"], "name", "original_name")
            else -> movies.filter { it["now_playing"]?.jsonPrimitive?.booleanOrNull == true }
        }.map { Data.edit(it, drop = setOf("now_playing")) }
        // Every answer is page 1 with total_pages 1 and no page parameter is read, unlike TMDB,
        // which splits results into pages of 20.
        val page = mutableMapOf(
            "page" to JsonPrimitive(1),
            "results" to JsonArray(results),
            "total_pages" to JsonPrimitive(1),
            "total_results" to JsonPrimitive(results.size),
        )
        if (route == "movie/now_playing") {
            val today = LocalDate.now()
            page["dates"] = JsonObject(
                mapOf("maximum" to JsonPrimitive(today.plusDays(7).toString()), "minimum" to JsonPrimitive(today.minusDays(30).toString())),
            )
        }
        call.json(JsonObject(page))
    }

    /** Items whose title holds every word of the query, ignoring case and accents. */
    private fun search(items: List<JsonObject>, query: String?, vararg fields: String): List<JsonObject> {
        val words = fold(query.orEmpty()).split(' ').filter { it.isNotEmpty() }
        if (words.isEmpty()) return emptyList()
        return items.filter { item ->
            val title = fields.joinToString(" ") { fold(Data.strOrNull(item, it).orEmpty()) }
            words.all { it in title }
        }
    }

    private fun fold(s: String) = Normalizer.normalize(s, Normalizer.Form.NFD)
        .replace(Regex("\\p{M}+"), "").lowercase().replace(Regex("[^a-z0-9]+"), " ").trim()

    private fun error(call: Call, http: Int, code: Int, message: String) = call.json(
        JsonObject(mapOf("status_code" to JsonPrimitive(code), "status_message" to JsonPrimitive(message), "success" to JsonPrimitive(false))),
        http,
    )
}
