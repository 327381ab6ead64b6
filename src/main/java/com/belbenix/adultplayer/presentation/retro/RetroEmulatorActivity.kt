package com.belbenix.adultplayer.presentation.retro

import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.pribenia.flix.NativeRetroCore
import com.belbenix.adultplayer.R
import java.io.File
import kotlin.concurrent.thread

/**
 * Tela do emulador retro. Usa o núcleo nativo para rodar o jogo, renderiza os frames em um
 * TextureView, toca o áudio via AudioTrack e injeta o input do pad virtual e do teclado/controle.
 *
 * Ciclo de vida do núcleo é amarrado à Surface: cria quando ela fica disponível, roda o loop em
 * background enquanto existe, e destrói quando ela some ou no onDestroy. Saves e arquivos de
 * sistema ficam em filesDir.
 */
class RetroEmulatorActivity : ComponentActivity(), TextureView.SurfaceTextureListener {

    /**
     * The ROM path must point to an existing file, or startEmulator closes the screen.
     */
    companion object {
        const val EXTRA_ROM = "rom_path"
        /** Categoria do jogo, usada para escolher o core. */
        const val EXTRA_CAT = "categoria"
    }

    /**
     * Zero means no core is loaded. Every native call checks for a nonzero handle first.
     */
    private var handle: Long = 0L
    private var loop: Thread? = null
    /** Written on the main thread and read by the loop thread. */
    @Volatile
    private var running = false
    private lateinit var texture: TextureView
    private var audio: AudioTrack? = null
    /** Pad virtual — só aparece fora de TV/leanback. */
    private var pad: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retro_emulator)
        texture = findViewById(R.id.retro_surface)!!
        pad = findViewById(R.id.virtual_pad)
        texture.surfaceTextureListener = this
        // Pad só faz sentido sem controle dedicado: em TV (leanback) ele fica escondido.
        pad?.visibility = if (shouldShowVirtualPad()) View.VISIBLE else View.GONE
        // O pad é desenhado por cima do TextureView (sibling), então precisa ser trazido à frente.
        pad?.bringToFront()
        bindPad()
    }

    /** Esconde o pad virtual em TV/leanback; mostra nos demais dispositivos. */
    private fun shouldShowVirtualPad(): Boolean {
        // uiMode packs the device type together with the night bits. Masking it leaves only the
        // type to compare.
        val uiMode = resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
        val isTv = uiMode == Configuration.UI_MODE_TYPE_TELEVISION
        val isLeanback = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        return !isTv && !isLeanback
    }

    /** Conecta cada botão do pad ao índice de botão correspondente do núcleo. */
    private fun bindPad() {
        fun btn(id: Int, code: Int) {
            // Returning true claims the whole gesture, so the button keeps getting MOVE and UP.
            // Other actions are ignored.
            findViewById<Button>(id)!!.setOnTouchListener { _, ev ->
                val down = ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_MOVE
                val up = ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL
                if ((down || up) && handle != 0L) {
                    NativeRetroCore.nativeSetButton(handle, code, down && !up)
                }
                true
            }
        }
        // Indices 0 to 11 must match mapKey, so the pad and a physical controller drive the same
        // core buttons.
        btn(R.id.btn_up, 0)
        btn(R.id.btn_down, 1)
        btn(R.id.btn_left, 2)
        btn(R.id.btn_right, 3)
        btn(R.id.btn_a, 4)
        btn(R.id.btn_b, 5)
        btn(R.id.btn_start, 6)
        btn(R.id.btn_select, 7)
        btn(R.id.btn_x, 8)
        btn(R.id.btn_y, 9)
        btn(R.id.btn_l, 10)
        btn(R.id.btn_r, 11)
    }

    // ---- TextureView lifecycle ----

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        startEmulator()
    }

    /**
     * A size change needs no handling because each frame is stretched to the current canvas.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        stopEmulator()
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    private fun startEmulator() {
        // A second surface callback while a core is loaded does nothing.
        if (handle != 0L) return
        // Missing extras become empty strings, which the blank check below rejects.
        val romPath = intent.getStringExtra(EXTRA_ROM).orEmpty()
        val categoria = intent.getStringExtra(EXTRA_CAT).orEmpty()
        val corePath = RetroCores.resolve(this, categoria)
        if (corePath.isNullOrBlank() || romPath.isBlank() || !File(romPath).exists()) {
            Toast.makeText(this, "Não foi possível iniciar o emulador", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        val saveDir = File(filesDir, "retro_saves").apply { mkdirs() }
        val systemDir = File(filesDir, "retro_system").apply { mkdirs() }
        // A zero handle means the core failed to load.
        handle = NativeRetroCore.nativeCreate(corePath, romPath, saveDir.absolutePath, systemDir.absolutePath, false, 1)
        if (handle == 0L) {
            Toast.makeText(this, "Falha ao carregar o core", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        startLoop()
    }

    private fun startLoop() {
        running = true
        loop = thread(name = "retro-loop") {
            // If the core reports a smaller or zero size, the floors apply. For example, 0 by 0
            // becomes 256 by 224, a buffer of 57,344 pixels.
            val w = NativeRetroCore.nativeGetFrameWidth(handle).coerceAtLeast(256)
            val h = NativeRetroCore.nativeGetFrameHeight(handle).coerceAtLeast(224)
            val pixels = IntArray(w * h)
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

            val sampleRate = NativeRetroCore.nativeGetSampleRate(handle).coerceAtLeast(22050)
            // getMinBufferSize may return a negative error. The 4096-byte floor covers that case.
            // At 4 bytes per stereo 16-bit frame, that is 1024 frames.
            val minBuf = AudioTrack.getMinBufferSize(
                sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
            )
            audio = AudioTrack.Builder()
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                        .build()
                )
                .setBufferSizeInBytes(minBuf.coerceAtLeast(4096))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
                .also { it.play() }

            // 4096 shorts hold at most 2048 stereo frames per read.
            val audioBuf = ShortArray(4096)
            val dstRect = Rect()

            while (running && handle != 0L) {
                // Roda 1 frame e copia os pixels.
                NativeRetroCore.nativeRunFrame(handle, pixels, w, h)

                // Desenha o frame no TextureView.
                bmp.setPixels(pixels, 0, w, 0, 0, w, h)
                // lockCanvas can return null while the surface is unavailable. That frame is
                // skipped, but its audio is still read.
                val canvas = texture.lockCanvas()
                if (canvas != null) {
                    dstRect.set(0, 0, canvas.width, canvas.height)
                    canvas.drawBitmap(bmp, null, dstRect, null)
                    texture.unlockCanvasAndPost(canvas)
                }

                // Toca o áudio gerado neste frame.
                val n = NativeRetroCore.nativeReadAudio(handle, audioBuf, audioBuf.size)
                // A stream-mode write blocks until the samples are queued. This is the loop's only
                // pacing.
                if (n > 0) audio?.write(audioBuf, 0, n)
            }
        }
    }

    override fun onDestroy() {
        // Both this and onSurfaceTextureDestroyed call stopEmulator. The second call finds a zero
        // handle and a null track.
        stopEmulator()
        super.onDestroy()
    }

    private fun stopEmulator() {
        running = false
        // Waits for the loop to finish its frame and audio write before destroying the core, so no
        // native call runs on a destroyed core.
        loop?.join()
        loop = null
        if (handle != 0L) {
            NativeRetroCore.nativeDestroy(handle)
            handle = 0L
        }
        // The track was created on the loop thread and is released here.
        audio?.release()
        audio = null
    }

    // ---- Input do teclado/controle (TV) ----

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (mapKey(keyCode, pressed = true)) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (mapKey(keyCode, pressed = false)) return true
        return super.onKeyUp(keyCode, event)
    }

    private fun mapKey(keyCode: Int, pressed: Boolean): Boolean {
        // Voltar fecha o emulador.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen only on key up. Both the down and up events are consumed.
            if (!pressed) finish()
            return true
        }
        // Without a core, non-Back keys fall through to default handling.
        if (handle == 0L) return false
        val btn = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> 0
            KeyEvent.KEYCODE_DPAD_DOWN -> 1
            KeyEvent.KEYCODE_DPAD_LEFT -> 2
            KeyEvent.KEYCODE_DPAD_RIGHT -> 3
            // Enter and D-pad center also act as A, index 4.
            KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> 4
            KeyEvent.KEYCODE_BUTTON_B -> 5
            KeyEvent.KEYCODE_BUTTON_X -> 8
            KeyEvent.KEYCODE_BUTTON_Y -> 9
            KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_MEDIA_PLAY -> 6
            KeyEvent.KEYCODE_BUTTON_SELECT -> 7
            KeyEvent.KEYCODE_BUTTON_L1 -> 10
            KeyEvent.KEYCODE_BUTTON_R1 -> 11
            else -> return false
        }
        NativeRetroCore.nativeSetButton(handle, btn, pressed)
        return true
    }
}
