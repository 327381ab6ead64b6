/*
 * Shows a full-screen player for one stream URL, serving both live channels and on-demand video
 * through one shared PlayerManager whose ExoPlayer is drawn by an embedded PlayerView. Side
 * effects enter fullscreen and keep the screen on, start the stream, hide the overlay after a
 * delay and, for VOD only, poll the player every 500 ms to drive the seek bar and save progress.
 * Remote keys, taps and the overlay buttons all write the same remembered state, mainly
 * showControls, isPlaying and sliderPosition, which the effects also read and update. The overlay
 * differs by mode: live shows title, EPG text and stream stats, VOD shows a resume note, speed
 * chips and a slider. On leaving, the player is released only for non-live content, so a live
 * stream keeps running in PlayerManager.
 */
package com.belbenix.adultplayer.presentation.player

import android.app.Activity
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.belbenix.adultplayer.core.player.PlaybackKind
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.ui.theme.skyRed
import kotlinx.coroutines.delay

/**
 * type is compared with the literals "LIVE" and "VOD". Any other value is treated as non-live for
 * keys and PlaybackKind, but gets no saved progress and no polling loop, because those check for
 * "VOD" exactly.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerScreen(
    url: String,
    title: String,
    id: String,
    type: String,
    categoryId: String,
    onBack: () -> Unit,
    playerManager: PlayerManager,
    viewModel: PlayerViewModel = hiltViewModel()
) {
    // Starts true because the playback effect calls play() straight away. It is later resynced
    // from the player by togglePlay and by the VOD poll loop.
    var isPlaying by remember { mutableStateOf(true) }
    var showControls by remember { mutableStateOf(true) }
    var playbackSpeed by remember { mutableFloatStateOf(1f) }
    // Holds the position in milliseconds as a float for the Slider. While isScrubbing is true, the
    // poll loop stops overwriting it, so the thumb stays where the user drags it.
    var sliderPosition by remember { mutableFloatStateOf(0f) }
    var durationMs by remember { mutableLongStateOf(0L) }
    var isScrubbing by remember { mutableStateOf(false) }
    // The position a VOD stream was started from. The overlay uses it to show the resume note once
    // it exceeds 15 seconds.
    var savedResumeMs by remember { mutableLongStateOf(0L) }
    val errorMessage by viewModel.errorMessage.collectAsState()
    val overlayTitle by viewModel.overlayTitle.collectAsState()
    val overlayEpg by viewModel.overlayEpg.collectAsState()
    // Supplies the width, height and bitrate shown on the live overlay; zero values are shown as
    // "--".
    val stats by playerManager.streamStats.collectAsState()

    val isLive = type == "LIVE"
    // The play button and, with the overlay shown, the remote's center key pause or resume.
    val togglePlay = {
        val exo = playerManager.player
        if (exo.isPlaying) playerManager.pause() else exo.play()
        isPlaying = exo.isPlaying
        showControls = true
    }
    // The root Box must hold focus for its onKeyEvent to receive remote keys, so this requester is
    // attached to it and asked for focus on first composition.
    val focusRequester = remember { FocusRequester() }
    val view = LocalView.current

    // Keyed on type, so a change of type disposes the old effect before entering fullscreen again.
    // Skipping release() for live keeps the stream alive, which lets the playback effect detect
    // the same URL through isPlayingUrl and leave it running.
    DisposableEffect(type) {
        playerManager.setFullscreen(true)
        val window = (view.context as? Activity)?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            playerManager.setFullscreen(false)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            if (type != "LIVE") playerManager.release()
        }
    }

    LaunchedEffect(Unit) {
        // requestFocus throws if the requester is not yet attached to a focusable node;
        // runCatching swallows that failure instead of crashing.
        runCatching { focusRequester.requestFocus() }
    }

    LaunchedEffect(id, type, categoryId, title) {
        // Gives the view model the starting title, id, type and category. overlayTitle and
        // overlayEpg come back from it, and it can later change them through playPrevious and
        // playNext.
        viewModel.bindInitial(title, id, type, categoryId)
    }

    // The key is the value of showControls, so the timer starts only when the overlay turns
    // visible. Setting it to true while it is already true leaves the key unchanged and does not
    // restart the countdown.
    LaunchedEffect(showControls) {
        if (showControls) {
            delay(if (isLive) 10000L else 5000L)
            showControls = false
        }
    }

    LaunchedEffect(url, type, id) {
        // An empty or blank URL leaves whatever is already playing untouched.
        if (url.isBlank()) return@LaunchedEffect

        // Returning to a live channel that PlayerManager is already playing skips playStream, so
        // the stream does not rebuffer.
        if (isLive && playerManager.isPlayingUrl(url)) {
            return@LaunchedEffect
        }

        // Only VOD resumes from saved progress; every other type starts at 0.
        val progress = if (type == "VOD") viewModel.getSavedProgress(id) else 0L
        savedResumeMs = progress
        val kind = if (isLive) PlaybackKind.LIVE else PlaybackKind.VOD
        playerManager.playStream(url, progress, kind)
        playerManager.player.play()
        isPlaying = true
        // Each new stream starts at 1x, and the local playbackSpeed is set to match so the x1 chip
        // shows as selected.
        playerManager.setPlaybackSpeed(1f)
        playbackSpeed = 1f
    }

    // Runs only for VOD and loops until the effect is cancelled, either by a key change or by
    // leaving composition. Each 500 ms tick reads duration and position from the player, updates
    // the slider unless the user is dragging, and syncs isPlaying.
    LaunchedEffect(id, url, type) {
        if (type != "VOD") return@LaunchedEffect

        delay(500)
        while (true) {
            val exo = playerManager.player
            // Media3 reports an unknown duration as a negative constant, so it is clamped to 0.
            // This keeps the slider range and the time label at their empty values until the
            // duration is known.
            durationMs = exo.duration.coerceAtLeast(0L)
            if (!isScrubbing && durationMs > 0L) {
                sliderPosition = exo.currentPosition.toFloat()
            }
            isPlaying = exo.isPlaying
            if (exo.duration > 0L) {
                // Progress is saved on every tick, twice a second, once the duration is known.
                viewModel.saveProgress(id, exo.currentPosition, exo.duration)
            }
            delay(500)
        }
    }

    // The root Box turns taps into showing the overlay. Being focusable with a key handler, it
    // also receives the remote's D-pad, center and back keys.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                showControls = true
            }
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent { keyEvent ->
                val native = keyEvent.nativeKeyEvent
                // Only key-down events are acted on; the matching key-up returns false and passes
                // through.
                if (native.action != android.view.KeyEvent.ACTION_DOWN) return@onKeyEvent false

                val keyCode = native.keyCode
                val isCenterLike = keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
                    keyCode == android.view.KeyEvent.KEYCODE_ENTER ||
                    keyCode == android.view.KeyEvent.KEYCODE_BUTTON_A ||
                    keyCode == android.view.KeyEvent.KEYCODE_NUMPAD_ENTER

                // While the overlay is hidden, the first press only reveals it. D-pad and center
                // keys are consumed so they do not also seek or toggle. Any other key, such as
                // BACK, returns false and reaches the normal back handling.
                if (!showControls) {
                    showControls = true
                    return@onKeyEvent isCenterLike ||
                        keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT ||
                        keyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT ||
                        keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP ||
                        keyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN
                }

                showControls = true
                when (keyCode) {
                    android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (!isLive) {
                            // Left and right seek 10 seconds back or forward in VOD. In live they
                            // are still consumed, so focus does not move away from the player.
                            playerManager.seekBy(-10_000L)
                        }
                        true
                    }
                    android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (!isLive) {
                            playerManager.seekBy(10_000L)
                        }
                        true
                    }
                    android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                        // Up and down switch channel through the view model, and only in live
                        // mode.
                        if (isLive) viewModel.playPrevious()
                        true
                    }
                    android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (isLive) viewModel.playNext()
                        true
                    }
                    android.view.KeyEvent.KEYCODE_BACK -> {
                        onBack()
                        true
                    }
                    android.view.KeyEvent.KEYCODE_DPAD_CENTER,
                    android.view.KeyEvent.KEYCODE_ENTER,
                    android.view.KeyEvent.KEYCODE_BUTTON_A,
                    android.view.KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                        // Center-like keys pause or resume only when the overlay was already
                        // visible, because a hidden overlay returned earlier.
                        togglePlay()
                        true
                    }
                    else -> false
                }
            }
    ) {
        // The factory runs once, so the player is attached a single time. Its built-in controller
        // is turned off because the Compose overlay below draws the controls.
        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    player = playerManager.player
                    useController = false
                    keepScreenOn = true
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
            },
            modifier = Modifier.fillMaxSize()
        )

        if (showControls) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.28f))
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        // Tapping the dimmed overlay keeps it shown. Since showControls is already
                        // true here, the hide timer is not restarted.
                        showControls = true
                    }
            ) {
                Row(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .fillMaxWidth()
                        .padding(24.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = Color.White)
                    }
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = overlayTitle.ifBlank { title },
                        style = MaterialTheme.typography.titleLarge,
                        color = Color.White
                    )
                }

                IconButton(
                    onClick = togglePlay,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(72.dp)
                ) {
                    Icon(
                        if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(56.dp),
                        tint = Color.White
                    )
                }

                if (isLive) {
                    // The live panel shows the title, EPG line and stream stats, with no seek bar
                    // or speed chips.
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .background(Color.Black.copy(alpha = 0.70f))
                            .padding(horizontal = 24.dp, vertical = 14.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = overlayTitle.ifBlank { title },
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = overlayEpg.ifBlank { "Sem informações" },
                            color = Color(0xFFFFC107),
                            fontSize = 14.sp
                        )
                        Spacer(Modifier.height(6.dp))
                        // For example, width 1920 and height 1080 give "1920x1080". If either
                        // value is 0, the text is "--".
                        val resoText = if (stats.width > 0 && stats.height > 0) {
                            "${stats.width}x${stats.height}"
                        } else {
                            "--"
                        }
                        val bitrateText = if (stats.bitrateKbps > 0) {
                            "${stats.bitrateKbps} kbps"
                        } else {
                            "-- kbps"
                        }
                        Text(
                            text = "Resolução $resoText  •  $bitrateText",
                            color = Color.White.copy(alpha = 0.9f),
                            fontSize = 13.sp
                        )
                    }
                } else {
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .background(Color.Black.copy(alpha = 0.75f))
                            .padding(horizontal = 24.dp, vertical = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A saved position of 90_000 ms shows "Continuando de 01:30". Positions of
                        // 15 seconds or less show no note.
                        if (savedResumeMs > 15_000L) {
                            Text(
                                text = "Continuando de ${formatMs(savedResumeMs)}",
                                color = Color.White.copy(alpha = 0.85f),
                                fontSize = 13.sp
                            )
                            Spacer(Modifier.height(8.dp))
                        }

                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Exact equality on these whole-number floats is enough to mark the
                            // selected chip. The chip labels read x1 through x5 via toInt.
                            val speeds = listOf(1f, 2f, 3f, 4f, 5f)
                            speeds.forEach { speed ->
                                val selected = playbackSpeed == speed
                                FilterChip(
                                    selected = selected,
                                    onClick = {
                                        playbackSpeed = speed
                                        playerManager.setPlaybackSpeed(speed)
                                        showControls = true
                                    },
                                    label = { Text("x${speed.toInt()}") },
                                    colors = FilterChipDefaults.filterChipColors(
                                        containerColor = Color.White.copy(alpha = 0.12f),
                                        labelColor = Color.White,
                                        selectedContainerColor = skyRed,
                                        selectedLabelColor = Color.White
                                    )
                                )
                            }
                        }

                        Spacer(Modifier.height(8.dp))

                        // The duration is clamped to at least 1 so the slider range is 0..1 before
                        // the duration is known. The position is clamped into that range so the
                        // Slider never gets a value outside it.
                        val safeDuration = durationMs.coerceAtLeast(1L)
                        val safePos = sliderPosition.coerceIn(0f, safeDuration.toFloat())

                        // Dragging sets isScrubbing and moves only local state. The seek happens
                        // once, on release, and then polling takes over the position again.
                        Slider(
                            value = safePos,
                            onValueChange = {
                                isScrubbing = true
                                sliderPosition = it
                                showControls = true
                            },
                            onValueChangeFinished = {
                                playerManager.player.seekTo(sliderPosition.toLong())
                                isScrubbing = false
                            },
                            valueRange = 0f..safeDuration.toFloat(),
                            colors = SliderDefaults.colors(
                                thumbColor = skyRed,
                                activeTrackColor = skyRed
                            )
                        )

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // This label follows sliderPosition, so during a drag it shows the
                            // target time rather than the playing position.
                            Text(formatMs(sliderPosition.toLong()), color = Color.White, fontSize = 12.sp)
                            Text("← 10s   DPAD   10s →", color = Color.LightGray, fontSize = 12.sp)
                            Text(formatMs(durationMs), color = Color.White, fontSize = 12.sp)
                        }
                    }
                }
            }
        }

        // Shown while the view model holds an error. Tapping the banner asks PlayerManager to
        // retry the current stream.
        if (errorMessage != null) {
            Surface(
                color = Color.Red.copy(alpha = 0.8f),
                onClick = { playerManager.retry() },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 80.dp),
                shape = MaterialTheme.shapes.medium
            ) {
                Text(
                    text = "$errorMessage\nToque para tentar novamente",
                    modifier = Modifier.padding(16.dp),
                    color = Color.White
                )
            }
        }
    }
}

/**
 * Formats milliseconds as mm:ss, or h:mm:ss from one hour up. For example, 3_725_000 gives
 * totalSec 3725, h=1, m=2, s=5 and the text "1:02:05". 65_000 gives "01:05", and zero or negative
 * input gives "00:00". String.format uses the default locale.
 */
private fun formatMs(ms: Long): String {
    if (ms <= 0L) return "00:00"
    val totalSec = ms / 1000
    val h = totalSec / 3600
    val m = (totalSec % 3600) / 60
    val s = totalSec % 60
    return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
}
