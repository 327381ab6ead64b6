/*
 * Drives the login form from LoginViewModel's loginState, loginNotice and branding flows. The
 * typed username and password live in local saveable state, and the button hands them to
 * viewModel.login. While the state is Loading, both fields and the button are disabled and the
 * button shows a spinner. A LaunchedEffect calls onNavigateToSync once the state becomes Success,
 * and an Error state's message appears under the fields. The notice shows above the form unless it
 * is blank or repeats that error.
 */
package com.belbenix.adultplayer.presentation.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belbenix.adultplayer.core.branding.BrandedBackground
import com.belbenix.adultplayer.core.branding.PulsingLogo
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.ui.theme.skyGrayLight
import com.belbenix.adultplayer.ui.theme.skyRed

/**
 * Username and password form. A success leads to the catalogue sync; the repository's notice
 * (trial refused, list expired or blocked) shows above the form.
 */
@Composable
fun LoginScreen(
    onNavigateToSync: () -> Unit,
    viewModel: LoginViewModel
) {
    val loginState by viewModel.loginState.collectAsState()
    val notice by viewModel.loginNotice.collectAsState()
    val branding by viewModel.branding.collectAsState()
    // rememberSaveable keeps the typed text across configuration changes such as rotation.
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // loading is an equality check against the UiState.Loading object, and error is null for every
    // state other than UiState.Error.
    val loading = loginState == UiState.Loading
    val error = (loginState as? UiState.Error)?.message

    // Keyed on loginState, so the effect restarts only when a new state arrives. A Success that
    // stays unchanged does not navigate again on recomposition.
    LaunchedEffect(loginState) {
        if (loginState is UiState.Success) onNavigateToSync()
    }

    // A blank wallpaper value is passed on as null.
    BrandedBackground(wallpaperUrl = branding.wallpaper.ifBlank { null }) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .widthIn(max = 420.dp)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A blank logo value becomes null, and the heart icon is the fallback content handed
            // to PulsingLogo.
            PulsingLogo(
                logoUrl = branding.logo.ifBlank { null },
                fallback = {
                    Icon(Icons.Default.Favorite, contentDescription = null, tint = Color.White, modifier = Modifier.size(96.dp))
                }
            )
            Text("Entrar", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)

            // Shown once when the form's error repeats it.
            val shownNotice = notice?.takeIf { it.isNotBlank() && it != error }
            // For example, when the notice and the error carry the same text, only the red error
            // under the fields shows. A different notice shows here as well as the error.
            if (shownNotice != null) {
                Text(
                    shownNotice,
                    color = Color.White,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(skyRed.copy(alpha = 0.25f), RoundedCornerShape(10.dp))
                        .padding(12.dp)
                )
            }

            // No keyboardActions are set, so Next keeps Compose's default handling. Done on the
            // password field does not submit; only the button calls login.
            OutlinedTextField(
                value = username,
                onValueChange = { username = it },
                label = { Text("Usuário") },
                singleLine = true,
                enabled = !loading,
                colors = fieldColors(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Senha") },
                singleLine = true,
                enabled = !loading,
                colors = fieldColors(),
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                modifier = Modifier.fillMaxWidth()
            )

            if (error != null) {
                Text(error, color = skyRed, fontSize = 14.sp)
            }

            // Disabled while loading, so taps cannot start a second login while one is in flight.
            Button(
                onClick = { viewModel.login(username, password) },
                enabled = !loading,
                colors = ButtonDefaults.buttonColors(containerColor = skyRed, contentColor = Color.White),
                shape = RoundedCornerShape(10.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
            ) {
                // The 24 dp spinner replaces the label inside the 52 dp button while loading.
                if (loading) {
                    CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(24.dp))
                } else {
                    Text("Entrar", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * Shared colours for both fields: red border, label and cursor when focused, and a dimmed grey
 * border and label when not.
 */
@Composable
private fun fieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedBorderColor = skyRed,
    unfocusedBorderColor = skyGrayLight.copy(alpha = 0.5f),
    focusedLabelColor = skyRed,
    unfocusedLabelColor = skyGrayLight,
    cursorColor = skyRed
)
