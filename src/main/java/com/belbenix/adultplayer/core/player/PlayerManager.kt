/*
 * Owns one shared media player that plays stream URLs and exposes error text, the remembered live
 * channel, guide text and stream statistics as state flows. A caller starts playback with
 * playStream, or with beginVod or openLiveFullscreen followed by playStream; stopPlayback, retry,
 * seekBy and release act on what was loaded. Player callbacks feed the same fields that playStream
 * sets: pendingSeekMs is applied once the stream is ready, and a failed ".m3u8" stream is retried
 * once as ".ts" before an error message is published. The last live channel is saved through
 * SessionManager so restoreLastLive can rebuild its URL later.
 */
package com.belbenix.adultplayer.core.player

import android.content.Context
import android.util.Log
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.belbenix.adultplayer.core.network.XtreamUrlBuilder
import com.belbenix.adultplayer.core.session.SessionManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@Singleton
class PlayerManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sessionManager: SessionManager,
) {

    private var exoPlayer: ExoPlayer? = null
    /**
     * Main.immediate keeps flow updates and player calls on the main thread; SupervisorJob stops
     * one failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _liveNowPlaying = MutableStateFlow<PlaybackRequest?>(null)
    val liveNowPlaying: StateFlow<PlaybackRequest?> = _liveNowPlaying.asStateFlow()
    private val _liveEpg = MutableStateFlow("")
    val liveEpg: StateFlow<String> = _liveEpg.asStateFlow()

    private val _streamStats = MutableStateFlow(StreamStats())
    val streamStats: StateFlow<StreamStats> = _streamStats.asStateFlow()

    /**
     * Start position for the next stream. The ready callback consumes it and resets it to zero, so
     * zero means no seek.
     */
    private var pendingSeekMs: Long = 0L
    /**
     * Set once handleError has swapped ".m3u8" for ".ts" on the current URL.
     */
    private var didTsFallback = false
    private var lastPlayedUrl: String? = null
    var isFullscreen: Boolean = false
        private set
    var pendingRequest: PlaybackRequest? = null

    var currentKind: PlaybackKind = PlaybackKind.NONE
        private set

    /**
     * True only when this URL was the last one loaded, the player exists and is not idle, and some
     * kind of playback is set. A failed or stopped player is idle, so it fails this check and gets
     * prepared again.
     */
    fun isPlayingUrl(url: String): Boolean =
        lastPlayedUrl == url && exoPlayer != null &&
        (exoPlayer?.playbackState != Player.STATE_IDLE) &&
        currentKind != PlaybackKind.NONE

    fun setLiveEpg(title: String) { _liveEpg.value = title }

    /** The shared player, created on first use; see [getPlayer]. */
    @get:JvmName("player")
    val player: Player get() = getPlayer()

    /** The player screen sets this on entering and leaving. */
    fun setFullscreen(fullscreen: Boolean) { isFullscreen = fullscreen }

    /**
     * Builds the player on the first call and reuses it until release clears it, so the listeners
     * below are attached once per instance. The true flag on the audio attributes lets the player
     * handle audio focus itself.
     */
    fun getPlayer(): Player {
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context)
                .setWakeMode(C.WAKE_MODE_NETWORK)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                        .build(),
                    true,
                )
                .build()
                .apply {
                    playWhenReady = true
                    volume = 1f
                    repeatMode = Player.REPEAT_MODE_OFF
                    addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            // A seek issued before the media is ready could be lost, so it waits
                            // for STATE_READY and runs only once.
                            if (playbackState == Player.STATE_READY && pendingSeekMs > 0L) {
                                seekTo(pendingSeekMs)
                                pendingSeekMs = 0L
                            }
                        }
                        override fun onPlayerError(error: PlaybackException) = handleError(error)
                        override fun onVideoSizeChanged(videoSize: VideoSize) {
                            _streamStats.value = _streamStats.value.copy(
                                width = videoSize.width, height = videoSize.height,
                            )
                        }
                    })
                    addAnalyticsListener(object : AnalyticsListener {
                        override fun onBandwidthEstimate(
                            eventTime: AnalyticsListener.EventTime,
                            totalLoadTimeMs: Int,
                            totalBytesLoaded: Long,
                            bitrateEstimate: Long,
                        ) {
                            // The estimate is in bits per second, so 2_500_000 becomes 2500 kbps;
                            // negative values are clamped to 0.
                            _streamStats.value = _streamStats.value.copy(
                                bitrateKbps = (bitrateEstimate / 1000).toInt().coerceAtLeast(0),
                            )
                        }
                    })
                }
        }
        return exoPlayer!!
    }

    private fun handleError(error: PlaybackException) {
        val url = lastPlayedUrl
        // First failure of an HLS URL: rewrite it and replay, keeping the pending start position
        // and the current kind. For example, ".../1.m3u8" becomes ".../1.ts" and plays through the
        // progressive source. The rewritten URL no longer contains ".m3u8", so if it also fails,
        // the message branch below runs.
        if (!didTsFallback && url != null && url.contains(".m3u8", ignoreCase = true)) {
            didTsFallback = true
            Log.w(TAG, "HLS falhou, tentando MPEG-TS: ${redactUrl(url)}", error)
            playStream(url.replace(".m3u8", ".ts", ignoreCase = true), pendingSeekMs, currentKind)
            return
        }
        Log.e(TAG, "Erro de playback (${error.errorCode}): ${redactUrl(url ?: "")}", error)
        // Maps the player error code to a user-facing message; unknown codes fall back to the
        // exception's own text.
        _errorMessage.value = when (error.errorCode) {
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> "Formato de vídeo não suportado."
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> "Falha de conexão com o servidor."
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> "Servidor recusou o stream."
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> "Conteúdo não encontrado no servidor."
            else -> "Erro ao reproduzir conteúdo: ${error.localizedMessage ?: "desconhecido"}"
        }
    }

    /**
     * Updates the flow right away. A non-numeric id is not saved to the session.
     */
    fun rememberLive(request: PlaybackRequest) {
        _liveNowPlaying.value = request
        scope.launch {
            request.id.toIntOrNull()?.let {
                sessionManager.saveLastLiveChannel(it, request.title, request.categoryId)
            }
        }
    }

    /**
     * Clears any old error first, so a blank URL leaves only its own message.
     */
    fun playStream(url: String, startPositionMs: Long = 0L, kind: PlaybackKind = PlaybackKind.LIVE) {
        _errorMessage.value = null
        if (url.isBlank()) { _errorMessage.value = "URL de reprodução inválida."; return }
        if (kind == PlaybackKind.VOD && !isFullscreen) isFullscreen = true

        // The same URL and kind already loaded and not idle: resume instead of rebuilding the
        // source, which would restart the stream.
        if (isPlayingUrl(url) && currentKind == kind) {
            exoPlayer?.play()
            return
        }

        currentKind = kind
        // A new URL may try the HLS fallback again.
        if (lastPlayedUrl != url) didTsFallback = false
        lastPlayedUrl = url
        pendingSeekMs = startPositionMs

        val player = getPlayer() as ExoPlayer
        // stopPlayback mutes the player, so the volume must be restored here.
        player.volume = 1f
        player.playWhenReady = true

        // Builds a new HTTP factory for each stream. It follows redirects between http and https
        // and times out after 15 seconds of connecting or reading.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(IPTV_USER_AGENT)
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(15_000)
            .setReadTimeoutMs(15_000)
            .setDefaultRequestProperties(
                mapOf("Accept" to "*/*", "Connection" to "keep-alive"),
            )

        val mediaItem = MediaItem.fromUri(url)
        // The choice of source depends only on the URL text: ".m3u8" anywhere means HLS, and
        // anything else is read as a single progressive file.
        val mediaSource = if (url.contains(".m3u8", ignoreCase = true)) {
            HlsMediaSource.Factory(httpFactory).createMediaSource(mediaItem)
        } else {
            ProgressiveMediaSource.Factory(httpFactory).createMediaSource(mediaItem)
        }

        player.setMediaSource(mediaSource)
        player.playWhenReady = true
        player.prepare()
        player.play()
    }

    fun retry() {
        val url = lastPlayedUrl
        if (url.isNullOrBlank()) { _errorMessage.value = "URL de reprodução inválida."; return }
        // Resetting the flag allows the ".ts" fallback again when a retried HLS URL fails.
        didTsFallback = false
        playStream(url, pendingSeekMs, currentKind)
    }

    fun setPlaybackSpeed(speed: Float) { exoPlayer?.setPlaybackSpeed(speed) }

    fun seekBy(deltaMs: Long) {
        val player = exoPlayer ?: return
        // The duration is not positive while it is still unknown, so only the lower bound applies.
        // For example, position 5000 with delta -10000 seeks to 0.
        val dur = player.duration.takeIf { it > 0 } ?: Long.MAX_VALUE
        val target = (player.currentPosition + deltaMs).coerceIn(0L, dur)
        player.seekTo(target)
    }

    fun pause() { exoPlayer?.pause() }

    fun stopPlayback() {
        // Stopping and clearing items leaves the player idle, so isPlayingUrl fails for any URL
        // until new media is loaded.
        exoPlayer?.apply { playWhenReady = false; pause(); stop(); clearMediaItems(); volume = 0f }
        lastPlayedUrl = null
        currentKind = PlaybackKind.NONE
        _errorMessage.value = null
        _liveEpg.value = ""
    }

    /**
     * Unloads the current media and forgets its URL without starting anything. The request is kept
     * in pendingRequest for the caller that starts playback.
     */
    fun beginVod(request: PlaybackRequest) {
        exoPlayer?.apply { stop(); clearMediaItems() }
        lastPlayedUrl = null
        isFullscreen = true
        currentKind = PlaybackKind.VOD
        pendingRequest = request
        exoPlayer?.playWhenReady = true
    }

    fun openLiveFullscreen(request: PlaybackRequest) {
        rememberLive(request)
        pendingRequest = request
        isFullscreen = true
        currentKind = PlaybackKind.LIVE
        // Resumes only when this channel's URL is already loaded; otherwise nothing starts playing
        // here.
        if (lastPlayedUrl == request.url) exoPlayer?.play()
    }

    fun restoreLastLive() {
        // Does nothing while a VOD is fullscreen.
        if (isFullscreen && currentKind == PlaybackKind.VOD) return
        scope.launch {
            val remembered = _liveNowPlaying.value
            val username = sessionManager.username.first() ?: return@launch
            val password = sessionManager.password.first() ?: return@launch
            // Prefers the channel remembered in memory and falls back to the values stored in the
            // session. It returns without playing if the username, password or channel id is
            // missing.
            val lastId = remembered?.id?.toIntOrNull() ?: sessionManager.lastChannelId.first() ?: return@launch
            val title = remembered?.title ?: sessionManager.lastChannelName.first().orEmpty()
            val categoryId = remembered?.categoryId ?: sessionManager.lastChannelCategory.first() ?: "none"
            val url = XtreamUrlBuilder.buildLiveStreamUrl(username, password, lastId)
            val request = PlaybackRequest(url, title, lastId.toString(), "LIVE", categoryId)
            _liveNowPlaying.value = request
            playStream(url, kind = PlaybackKind.LIVE)
        }
    }

    fun onLeaveFullscreen(wasVod: Boolean) { isFullscreen = false; stopPlayback() }

    /**
     * Tears down the player and resets its fields. The next getPlayer call builds a new player.
     */
    fun release() {
        stopPlayback()
        exoPlayer?.release()
        exoPlayer = null
        pendingSeekMs = 0L
        didTsFallback = false
    }

    private fun redactUrl(url: String): String =
        url.replace(Regex("/(live|movie|series)/[^/]+/[^/]+/"), "/$1/***/***/")

    companion object {
        private const val TAG = "PlayerManager"
        // Sent as the User-Agent header on every stream request that playStream makes.
        private const val IPTV_USER_AGENT = "VLC/3.0.18 LibVLC/3.0.18"
    }
}
