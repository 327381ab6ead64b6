/*
 * Wraps content in a Material 3 dark theme built from the brand colours.
 */
package com.belbenix.adultplayer.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Red primaries and a near-black background and surface, each with white text on it; the variant
 * slots use the grays.
 */
private val SkyColorScheme = darkColorScheme(
    primary = skyRed,
    onPrimary = Color.White,
    secondary = skyRedDark,
    onSecondary = Color.White,
    background = skyBlackBackground,
    onBackground = Color.White,
    surface = skyBlackBackground,
    onSurface = Color.White,
    surfaceVariant = skyGrayDark,
    onSurfaceVariant = skyGrayLight,
)

@Composable
fun SkyPlayerTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = SkyColorScheme, content = content)
}
