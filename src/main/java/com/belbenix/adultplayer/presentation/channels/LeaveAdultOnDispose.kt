/*
 * Disposal result that calls leaveAdultIfLocked on the view model when its DisposableEffect is
 * disposed.
 */
package com.belbenix.adultplayer.presentation.channels

import androidx.compose.runtime.DisposableEffectResult

class LeaveAdultOnDispose(
    private val viewModel: ChannelsViewModel,
) : DisposableEffectResult {

    override fun dispose() = viewModel.leaveAdultIfLocked()
}
