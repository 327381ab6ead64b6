package com.belbenix.adultplayer.presentation.channels

import androidx.compose.runtime.MutableState

class UnlockParentalCheck(
    private val viewModel: ChannelsViewModel,
    private val pin: String,
    private val showPin: MutableState<Boolean>,
    private val pendingAdult: MutableState<(() -> Unit)?>,
    private val pinError: MutableState<String?>,
) {

    // Runs the pending action once the PIN is accepted, otherwise shows an error.
    suspend fun invoke() {
        if (viewModel.unlockParental(pin)) {
            showPin.value = false
            // The pending action runs before it is cleared. If none is pending, only the dialog
            // closes.
            pendingAdult.value?.invoke()
            pendingAdult.value = null
        } else {
            // On a wrong PIN the dialog stays open and pendingAdult is kept for a retry.
            pinError.value = "Senha incorreta"
        }
    }
}
