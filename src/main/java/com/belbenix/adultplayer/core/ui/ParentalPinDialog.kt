/*
 * Numeric PIN prompt that keeps only the typed digits as its own state; the caller checks them.
 * Confirm passes both fields to onConfirm, and the caller answers by showing or clearing
 * errorMessage. The Cancelar button, back and an outside tap all reach onDismiss. With showNewPin
 * the first field is labelled as the current PIN and a second field collects the new one.
 */
package com.belbenix.adultplayer.core.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.belbenix.adultplayer.ui.theme.skyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyGrayLight
import com.belbenix.adultplayer.ui.theme.skyRed

/**
 * PIN prompt with numeric password fields. The second field shows only with [showNewPin]; without
 * it, onConfirm gets "" as the new PIN.
 */
@Composable
fun ParentalPinDialog(
    title: String,
    message: String,
    errorMessage: String?,
    onDismiss: () -> Unit,
    onConfirm: (pin: String, newPin: String) -> Unit,
    confirmLabel: String = "Confirmar",
    showNewPin: Boolean = false,
    newPinLabel: String = "Nova senha",
) {
    // remember has no keys, so the typed digits survive recomposition and changes to errorMessage.
    // They reset only when the dialog leaves composition.
    var pin by remember { mutableStateOf("") }
    var newPin by remember { mutableStateOf("") }

    // onDismissRequest is the same callback as Cancelar, so back and outside taps behave exactly
    // like cancelling.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = skyBlackBackground,
        title = { Text(title, color = Color.White) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(message, color = skyGrayLight)
                // The filter drops anything that is not a digit, so pasting "12a3" stores "123".
                // There is no length limit.
                OutlinedTextField(
                    value = pin,
                    onValueChange = { v -> pin = v.filter(Char::isDigit) },
                    label = { Text(if (showNewPin) "Senha atual" else "Senha") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                )
                // newPin is read only from this field, which appears only with showNewPin.
                if (showNewPin) {
                    OutlinedTextField(
                        value = newPin,
                        onValueChange = { v -> newPin = v.filter(Char::isDigit) },
                        label = { Text(newPinLabel) },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                    )
                }
                // The caller owns the error text. Null hides the line, and typing again does not
                // clear it.
                if (errorMessage != null) {
                    Text(errorMessage, color = skyRed)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(pin, newPin) }) { Text(confirmLabel, color = skyRed) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancelar", color = Color.White) }
        }
    )
}
