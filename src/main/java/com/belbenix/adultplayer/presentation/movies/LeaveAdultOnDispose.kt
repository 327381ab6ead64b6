/*
 * Disposal handle for a disposable effect: when the effect leaves composition or restarts, it
 * calls leaveAdultIfLocked on the view model.
 */
package com.belbenix.adultplayer.presentation.movies

import androidx.compose.runtime.DisposableEffectResult

internal class LeaveAdultOnDispose(
  private val viewModel: MoviesViewModel,
) : DisposableEffectResult {
  override fun dispose() {
    viewModel.leaveAdultIfLocked()
  }
}
