/*
 * Two composables for panel branding. BrandedBackground stacks its layers in one Box: a black
 * base, the optional cropped wallpaper, a darkening gradient, and the caller's content drawn last
 * on top. PulsingLogo runs an endless reversing scale animation and wraps either the fallback or a
 * remote logo image in it, so whichever one shows, it pulses.
 */
package com.belbenix.adultplayer.core.branding

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.SubcomposeAsyncImage
import com.belbenix.adultplayer.ui.theme.skyBlackBackground

/** Panel wallpaper behind [content], darkened so text stays readable; plain background without one. */
@Composable
fun BrandedBackground(
    wallpaperUrl: String?,
    content: @Composable BoxScope.() -> Unit
) {
    // The base colour shows through when wallpaperUrl is null and wherever the image draws
    // nothing.
    Box(modifier = Modifier.fillMaxSize().background(skyBlackBackground)) {
        if (wallpaperUrl != null) {
            AsyncImage(
                model = wallpaperUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        }
        // Drawn after the image so it lies over it: 55% black at the top, deepening to 85% at the
        // bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.55f), Color.Black.copy(alpha = 0.85f))))
        )
        // As the last child, content is drawn above both the wallpaper and the gradient.
        content()
    }
}

/** Panel logo that pulses gently; [fallback] shows when there is no logo or it fails to load. */
@Composable
fun PulsingLogo(
    logoUrl: String?,
    fallback: @Composable () -> Unit
) {
    val transition = rememberInfiniteTransition(label = "logoPulse")
    // Each leg takes 900 ms, so the scale goes 0.92 → 1.08 → 0.92 in 1.8 s and repeats for as long
    // as the logo is composed.
    val scale by transition.animateFloat(
        initialValue = 0.92f,
        targetValue = 1.08f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
        label = "logoScale"
    )
    // The scale sits on the wrapping Box, so the fallback and the loaded image pulse alike.
    Box(modifier = Modifier.scale(scale)) {
        if (logoUrl == null) {
            fallback()
        } else {
            // The image is fixed at 160 dp. If loading fails, the error slot shows the fallback
            // inside the same pulsing Box.
            SubcomposeAsyncImage(
                model = logoUrl,
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.size(160.dp),
                error = { fallback() }
            )
        }
    }
}
