/*
 * Checks a PIN with the view model's parental unlock. On success it sets showPin to false, then
 * runs and clears any pending action. Otherwise it stores an error message in pinError.
 */
package com.belbenix.adultplayer.presentation.search

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class SubmitPinAction(
	private val viewModel: SearchViewModel,
	private val pin: String,
	private val showPin: MutableState<Boolean>,
	private val pendingAdult: MutableState<(() -> Unit)?>,
	private val pinError: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		if (viewModel.unlockParental(pin)) {
			showPin.value = false
			pendingAdult.value?.invoke()
			pendingAdult.value = null
		} else {
			pinError.value = "Senha incorreta"
		}
	}
}
