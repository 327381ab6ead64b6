/*
 * Checks the new parental PIN's length, asks the view model to change it, and reports the outcome
 * through Compose state holders.
 */
package com.belbenix.adultplayer.presentation.settings

import androidx.compose.runtime.MutableState

internal suspend fun submitNewPin(
    newPin: String,
    viewModel: SettingsViewModel,
    current: String,
    pinError: MutableState<String?>,
    showChangePin: MutableState<Boolean>,
    pinOk: MutableState<String?>,
) {
    // A PIN shorter than four characters stops here, before the view model is called.
    if (newPin.length < 4) {
        pinError.value = "A nova senha precisa ter pelo menos 4 dígitos"
        return
    }
    if (viewModel.changeParentalPin(current, newPin)) {
        showChangePin.value = false
        pinOk.value = "Senha alterada"
    } else {
        // On failure showChangePin is left as it was and pinOk is not set.
        pinError.value = "Senha atual incorreta"
    }
}
