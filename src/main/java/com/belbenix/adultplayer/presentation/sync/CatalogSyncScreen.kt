/*
 * Shows a full-screen progress view while the catalog sync runs, then hands control back through
 * the two callbacks. The composable collects sync state and branding from the view model and
 * starts the sync once when it enters composition. It draws the branded background, the logo, the
 * current status message, a progress bar and a fixed note in Portuguese, in a column capped at 420
 * dp wide.
 */
package com.belbenix.adultplayer.presentation.sync

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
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
import com.belbenix.adultplayer.ui.theme.skyGrayLight as SkyGrayLight
import com.belbenix.adultplayer.ui.theme.skyRed as SkyRed

@Composable
fun CatalogSyncScreen(
    onFinished: () -> Unit,
    onBlocked: () -> Unit,
    viewModel: CatalogSyncViewModel = hiltViewModel()
) {
    // Each new state emission recomposes the screen, which updates the message text and the bar's
    // fill.
    val state by viewModel.state.collectAsState()
    val branding by viewModel.branding.collectAsState()

    // A Unit key runs this effect only when the screen enters composition, so recomposition does
    // not restart the sync and the callbacks are captured only on that first run.
    LaunchedEffect(Unit) {
        viewModel.start(onFinished, onBlocked)
    }

    // ifBlank maps an empty or whitespace-only wallpaper string to null, so the background
    // receives null rather than a blank URL.
    BrandedBackground(
        wallpaperUrl = branding.wallpaper.ifBlank { null }
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .widthIn(max = 420.dp)
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The logo URL gets the same blank-to-null mapping, and a white 122 dp heart icon is
            // passed in as the fallback.
            PulsingLogo(
                logoUrl = branding.logo.ifBlank { null },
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

            Text(
                text = state.message,
                color = Color.White,
                fontSize = 16.sp
            )

            Spacer(Modifier.height(16.dp))

            // The lambda reads progress as a fraction from 0f to 1f, so 0.5f fills half the bar.
            LinearProgressIndicator(
                progress = { state.progress },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp),
                color = SkyRed,
                trackColor = SkyGrayLight.copy(alpha = 0.3f)
            )

            Spacer(Modifier.height(12.dp))

            Text(
                text = "Salvando no aparelho para abrir mais rápido da próxima vez.",
                color = SkyGrayLight,
                fontSize = 13.sp
            )
        }
    }
}
