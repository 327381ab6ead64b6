/*
 * Draws the splash screen: the panel wallpaper and logo, a spinner and a status line, all taken
 * from SplashViewModel's flows. It navigates once the view model publishes a destination. Home
 * triggers the provider-sync callback and Login the login callback; until then the destination is
 * null and the screen only shows progress.
 */
package com.belbenix.adultplayer.presentation.splash

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belbenix.adultplayer.core.branding.BrandedBackground
import com.belbenix.adultplayer.core.branding.PulsingLogo
import com.belbenix.adultplayer.ui.theme.skyGrayLight
import com.belbenix.adultplayer.ui.theme.skyRed

/**
 * Shows the panel branding and the status text until the view model decides: Home leads to the
 * catalogue sync, Login to the login screen.
 */
@Composable
fun SplashScreen(
    onNavigateToLogin: () -> Unit,
    onNeedIptvProviderSync: () -> Unit,
    viewModel: SplashViewModel = hiltViewModel()
) {
    // Branding may be null here, so every field read below goes through safe calls.
    val branding by viewModel.branding.collectAsState()
    val status by viewModel.status.collectAsState()
    val destination by viewModel.destination.collectAsState()

    // Keyed on destination, so each new value navigates once, and recompositions with the same
    // value do not repeat it.
    LaunchedEffect(destination) {
        when (destination) {
            SplashDestination.Home -> onNeedIptvProviderSync()
            SplashDestination.Login -> onNavigateToLogin()
            null -> Unit
        }
    }

    // A blank wallpaper string is turned into null, so BrandedBackground gets no URL rather than
    // an empty one.
    BrandedBackground(
        wallpaperUrl = branding?.wallpaper?.ifBlank { null }
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The logo follows the same blank-to-null rule; the fallback is a 122dp white heart
            // icon.
            PulsingLogo(
                logoUrl = branding?.logo?.ifBlank { null },
                fallback = {
                    Icon(
                        Icons.Default.Favorite,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(122.dp)
                    )
                }
            )

            Spacer(Modifier.height(32.dp))

            CircularProgressIndicator(color = skyRed)

            Spacer(Modifier.height(16.dp))

            // An empty or whitespace-only status shows the default loading text.
            Text(
                text = status.ifBlank { "Carregando..." },
                color = skyGrayLight,
                fontSize = 16.sp
            )
        }
    }
}
