/*
 * Checks a PIN through the view model's suspending unlock, then either completes the pending
 * action or reports an error.
 */
package com.belbenix.adultplayer.presentation.movies

import androidx.compose.runtime.MutableState

internal suspend fun submitPin(
  viewModel: MoviesViewModel,
  pin: String,
  showPin: MutableState<Boolean>,
  pendingAdult: MutableState<(() -> Unit)?>,
  pinError: MutableState<String?>,
) {
  if (viewModel.unlockParental(pin)) {
    showPin.value = false
    // The stored action runs before it is cleared; with none pending, nothing runs. A wrong PIN
    // leaves the dialog open and keeps the pending action.
    pendingAdult.value?.invoke()
    pendingAdult.value = null
  } else {
    pinError.value = "Senha incorreta"
  }
}
