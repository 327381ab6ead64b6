/*
 * Undoes fullscreen side effects when its Compose effect leaves composition.
 */
package com.belbenix.adultplayer.presentation.player

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import com.belbenix.adultplayer.core.player.PlayerManager

class FullscreenDisposable(
    private val window: Window?,
    private val playerManager: PlayerManager,
    private val type: String
) : DisposableEffectResult {
    override fun dispose() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Passes true only when type is exactly "VOD".
        playerManager.onLeaveFullscreen(type == "VOD")
    }
}
