/*
 * Disposal result that removes the given LifecycleEventObserver from the owner's lifecycle when
 * the effect is disposed, after which the observer no longer receives lifecycle events.
 */
package com.belbenix.adultplayer.presentation.channels

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class RemoveObserverOnDispose(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
