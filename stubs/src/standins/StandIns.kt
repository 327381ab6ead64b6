// Starts the stand-ins for every server the app talks to (panel, Xtream Codes server, sports feed,
// TMDB API, image host), each on its own HttpServer on 127.0.0.1 with a free port, for the tests
// and the local launcher. Data comes from the JSON files in stubs/data; placeholders in them
// ({panel}, {xtream}, {sports}, {tmdb}, {images}) become the real roots at start.
package standins

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

class StandIns private constructor(private val dataDir: File) : AutoCloseable {
    private val panel = Endpoint("panel")
    private val xtream = Endpoint("xtream")
    private val sports = Endpoint("sports")
    private val tmdb = Endpoint("tmdb")
    private val images = Endpoint("images")
    private val endpoints = listOf(panel, xtream, sports, tmdb, images)

    /** Root of the panel: api/public.php, api/trial.php, api/retro.php and roms/ are under it. */
    val panelUrl: String get() = panel.root

    /** Root of the Xtream Codes server: player_api.php, live/, movie/, series/. */
    val xtreamUrl: String get() = xtream.root

    /** The sports feed URL, the one the panel's sports_url names. */
    lateinit var sportsUrl: String
        private set

    /** TMDB API base, shaped like "https://api.themoviedb.org/3/". */
    val tmdbUrl: String get() = tmdb.root + "3/"

    /** Root of the placeholder images; TMDB poster paths resolve under [tmdbImageBase]. */
    val imagesUrl: String get() = images.root

    private lateinit var tmdbKey: String
    private lateinit var tmdbImageBase: String
    private lateinit var cores: List<JsonObject>

    private fun start(): StandIns {
        val placeholders = mapOf(
            "{panel}" to panel.root, "{xtream}" to xtream.root, "{sports}" to sports.root,
            "{tmdb}" to tmdb.root, "{images}" to images.root,
        )
        fun load(name: String) = Data.load(File(dataDir, name), placeholders)

        val imagesData = load("images.json")
        tmdbImageBase = images.root + Data.str(imagesData, "tmdb_poster_dir").trim('/')
        val tmdbData = load("tmdb.json")
        tmdbKey = Data.str(tmdbData, "api_key")
        val sportsData = load("sports.json")
        sportsUrl = sports.root + Data.str(sportsData, "path").trimStart('/')
        cores = load("retro-cores.json")["cores"]!!.jsonArray.map { it.jsonObject }

        panel.serve(PanelStandIn(load("panel.json"))::handle)
        xtream.serve(XtreamStandIn(load("xtream.json"), xtream.root)::handle)
        sports.serve(SportsStandIn(sportsData)::handle)
        tmdb.serve(TmdbStandIn(tmdbData)::handle)
        images.serve(ImagesStandIn(imagesData)::handle)
        return this
    }

    /**
     * Points the app at the stand-ins through the Java system properties it reads; without them
     * the app keeps its committed values.
     */
    fun applySettings() {
        System.setProperty("skyplayer.panel_url_b64", Base64.getEncoder().encodeToString(panelUrl.toByteArray()))
        System.setProperty("skyplayer.tmdb_base_url", tmdbUrl)
        System.setProperty("skyplayer.tmdb_image_base_url", tmdbImageBase)
        System.setProperty("skyplayer.tmdb_api_key", tmdbKey)
    }

    /**
     * Writes the placeholder core files where RetroCores looks for them (filesDir/jni_cache/<name>):
     * one for SNES and the default list, one for PS1, one for Neo Geo. The stand-in native bridge
     * reads the frame size and sample rate from their first line.
     */
    fun installRetroCores(filesDir: File) {
        val dir = File(filesDir, "jni_cache").apply { mkdirs() }
        for (core in cores) {
            val line = "STANDIN-CORE system=${Data.str(core, "system")} width=${Data.int(core, "width")} " +
                "height=${Data.int(core, "height")} rate=${Data.int(core, "sample_rate")}\n"
            File(dir, Data.str(core, "file")).writeText(line + "# placeholder core for the stand-in native bridge\n")
        }
    }

    override fun close() {
        endpoints.forEach { it.stop() }
    }

    companion object {
        fun start(dataDir: File = File("stubs/data")): StandIns {
            val s = StandIns(dataDir)
            try {
                return s.start()
            } catch (e: Throwable) {
                s.close()
                throw e
            }
        }
    }
}

/** One HttpServer on a free loopback port, with daemon worker threads. */
internal class Endpoint(name: String) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val pool: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "standin-$name").apply { isDaemon = true }
    }
    val root: String = "http://127.0.0.1:${server.address.port}/"

    fun serve(handler: (Call) -> Unit) {
        server.executor = pool
        server.createContext("/") { ex ->
            try {
                handler(Call(ex))
            } catch (e: Throwable) {
                System.err.println("stand-in error on ${ex.requestURI}: $e")
                runCatching { ex.sendResponseHeaders(500, -1) }
            } finally {
                ex.close()
            }
        }
        server.start()
    }

    fun stop() {
        runCatching { server.stop(0) }
        pool.shutdownNow()
    }
}

/** Starts every stand-in and waits; prints the roots. For trying the stand-ins by hand. */
object StandInsMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val s = StandIns.start(File(args.firstOrNull() ?: "stubs/data"))
        println("panel  ${s.panelUrl}\nxtream ${s.xtreamUrl}\nsports ${s.sportsUrl}\ntmdb   ${s.tmdbUrl}\nimages ${s.imagesUrl}")
        Runtime.getRuntime().addShutdownHook(Thread { s.close() })
        Thread.currentThread().join()
    }
}
