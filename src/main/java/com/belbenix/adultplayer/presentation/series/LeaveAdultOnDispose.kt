/*
 * Effect result that calls leaveAdultIfLocked on the view model when the effect is disposed.
 */
package com.belbenix.adultplayer.presentation.series

import androidx.compose.runtime.DisposableEffectResult

internal class LeaveAdultOnDispose(private val viewModel: SeriesViewModel) : DisposableEffectResult {
    override fun dispose() {
        viewModel.leaveAdultIfLocked()
    }
}
