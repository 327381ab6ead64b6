package com.belbenix.adultplayer.presentation.series

import androidx.compose.runtime.MutableState

// On a correct PIN the dialog closes and the pending adult action runs once.
internal suspend fun submitPin(
    viewModel: SeriesViewModel,
    pin: String,
    showPin: MutableState<Boolean>,
    pendingAdult: MutableState<(() -> Unit)?>,
    pinError: MutableState<String?>,
) {
    if (viewModel.unlockParental(pin)) {
        showPin.value = false
        pendingAdult.value?.invoke()
        // Cleared after running, so a later correct PIN does not repeat the action.
        pendingAdult.value = null
    } else {
        // On a wrong PIN the dialog stays open.
        pinError.value = "Senha incorreta"
    }
}
