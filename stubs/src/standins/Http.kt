// Shared plumbing of the stand-in servers (tests and local launcher only): request parsing,
// responses, data-file loading, and the generated placeholder media (WAV audio, PNG images).
package standins

import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.URLDecoder
import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull

/** One request: path, query and form parameters, and ways to answer it. */
internal class Call(private val ex: HttpExchange) {
    val method: String = ex.requestMethod.uppercase()
    val path: String = ex.requestURI.path ?: "/"
    val header: (String) -> String? = { ex.requestHeaders.getFirst(it) }

    /** Query parameters, plus the url-encoded form body of a POST (form values win). */
    val params: Map<String, String> by lazy {
        val query = parse(ex.requestURI.rawQuery)
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        if (method == "POST" && type.startsWith("application/x-www-form-urlencoded")) {
            query + parse(ex.requestBody.readBytes().toString(Charsets.UTF_8))
        } else query
    }

    fun json(element: JsonElement, status: Int = 200) =
        bytes(element.toString().toByteArray(), "application/json; charset=utf-8", status)

    fun bytes(body: ByteArray, contentType: String, status: Int = 200, extraHeaders: Map<String, String> = emptyMap()) {
        ex.responseHeaders.set("Content-Type", contentType)
        extraHeaders.forEach { (k, v) -> ex.responseHeaders.set(k, v) }
        if (method == "HEAD") {
            ex.responseHeaders.set("Content-Length", body.size.toString())
            ex.sendResponseHeaders(status, -1)
            return
        }
        // A fixed length, so clients see Content-Length.
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }

    /** Serves [body] whole, or the part a "Range: bytes=a-b" header asks for (206). */
    fun ranged(body: ByteArray, contentType: String) {
        // Only the first range in the header is read, so a request for several ranges gets just
        // one part, where HTTP answers such a request with a multipart body.
        val range = header("Range")?.let { Regex("""bytes=(\d*)-(\d*)""").find(it) }
        if (range == null || body.isEmpty()) {
            bytes(body, contentType, 200, mapOf("Accept-Ranges" to "bytes"))
            return
        }
        val (a, b) = range.destructured
        val last = body.size - 1L
        val from = if (a.isEmpty()) (body.size - (b.toLongOrNull() ?: 0L)).coerceAtLeast(0L) else a.toLong()
        val to = if (a.isEmpty() || b.isEmpty()) last else minOf(b.toLong(), last)
        if (from > last || from > to) {
            bytes(ByteArray(0), contentType, 416, mapOf("Content-Range" to "bytes */${body.size}"))
            return
        }
        bytes(
            body.copyOfRange(from.toInt(), to.toInt() + 1), contentType, 206,
            mapOf("Accept-Ranges" to "bytes", "Content-Range" to "bytes $from-$to/${body.size}"),
        )
    }

    fun status(code: Int, text: String = "") =
        bytes(text.toByteArray(), "text/plain; charset=utf-8", code)

    fun notFound() = status(404, "Not Found")

    private fun parse(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val k = pair.substringBefore('=')
            val v = if ('=' in pair) pair.substringAfter('=') else ""
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        }
}

/** Loading the data files and reading their values. */
internal object Data {
    private val json = Json { isLenient = false }

    fun load(file: File, placeholders: Map<String, String>): JsonObject {
        var text = file.readText()
        placeholders.forEach { (k, v) -> text = text.replace(k, v) }
        return json.parseToJsonElement(text).jsonObject
    }

    fun str(o: JsonObject, key: String): String = strOrNull(o, key) ?: error("missing \"$key\" in $o")
    fun strOrNull(o: JsonObject, key: String): String? =
        (o[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull
    fun int(o: JsonObject, key: String): Int = (o[key] as? JsonPrimitive)?.intOrNull ?: error("missing \"$key\" in $o")
    fun longOrNull(o: JsonObject, key: String): Long? = (o[key] as? JsonPrimitive)?.longOrNull
    fun obj(o: JsonObject, key: String): JsonObject = o[key] as? JsonObject ?: JsonObject(emptyMap())

    /** [o] without [keys] and with [extra] put (extra values win). */
    fun edit(o: JsonObject, drop: Set<String> = emptySet(), extra: Map<String, JsonElement> = emptyMap()) =
        JsonObject(o.filterKeys { it !in drop } + extra)
}

/** Generated placeholder media. */
internal object Media {
    /** A 16-bit mono PCM WAV holding a quiet 440 Hz tone. */
    fun wav(seconds: Int, sampleRate: Int): ByteArray {
        val samples = seconds * sampleRate
        val bytes = ByteArrayOutputStream(44 + samples * 2)
        fun le32(v: Int) { bytes.write(v and 0xff); bytes.write(v shr 8 and 0xff); bytes.write(v shr 16 and 0xff); bytes.write(v shr 24 and 0xff) }
        fun le16(v: Int) { bytes.write(v and 0xff); bytes.write(v shr 8 and 0xff) }
        bytes.write("RIFF".toByteArray()); le32(36 + samples * 2); bytes.write("WAVE".toByteArray())
        bytes.write("fmt ".toByteArray()); le32(16); le16(1); le16(1); le32(sampleRate); le32(sampleRate * 2); le16(2); le16(16)
        bytes.write("data".toByteArray()); le32(samples * 2)
        for (i in 0 until samples) le16((sin(2 * PI * 440.0 * i / sampleRate) * 1200).toInt())
        return bytes.toByteArray()
    }

    /** A solid-colour RGB PNG. */
    fun png(width: Int, height: Int, rgb: Int): ByteArray {
        val raw = ByteArrayOutputStream()
        val row = ByteArray(1 + width * 3)
        for (x in 0 until width) {
            row[1 + x * 3] = (rgb shr 16).toByte(); row[2 + x * 3] = (rgb shr 8).toByte(); row[3 + x * 3] = rgb.toByte()
        }
        repeat(height) { raw.write(row) }
        val deflater = Deflater(9).apply { setInput(raw.toByteArray()); finish() }
        val compressed = ByteArrayOutputStream()
        val buf = ByteArray(8192)
        while (!deflater.finished()) compressed.write(buf, 0, deflater.deflate(buf))
        deflater.end()

        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            data.writeInt(body.size)
            val typed = type.toByteArray() + body
            data.write(typed)
            data.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        val ihdr = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(width); writeInt(height); write(byteArrayOf(8, 2, 0, 0, 0)) } }
        chunk("IHDR", ihdr.toByteArray())
        chunk("IDAT", compressed.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
