// Stand-in for the image hosts (channel logos, posters, covers, wallpaper, banners, team and game
// art, TMDB posters), for tests and the local launcher: GET /<kind>/<name>.png gives a plain PNG
// generated in code, one solid colour and size per kind as stubs/data/images.json lists them;
// an unknown kind or a non-PNG name gives 404.
package standins

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

internal class ImagesStandIn(data: JsonObject) {
    private val kinds: Map<String, ByteArray> = data["kinds"]!!.jsonObject.mapValues { (_, v) ->
        val k = v.jsonObject
        Media.png(Data.int(k, "width"), Data.int(k, "height"), Data.str(k, "color").removePrefix("#").toInt(16))
    }

    fun handle(call: Call) {
        val parts = call.path.trimStart('/').split('/')
        val png = kinds[parts.first()]
        if (png == null || parts.size < 2 || !parts.last().endsWith(".png")) return call.notFound()
        call.bytes(png, "image/png", extraHeaders = mapOf("Cache-Control" to "max-age=86400"))
    }
}
