/*
 * Supplies two Modifier extensions for catalog chrome: a sidebar background with a fixed dark
 * gradient and faint outline, and a rounded tile whose glow flag switches its shadow, fill and
 * border opacity together. Both build on the receiver, so callers can add more modifiers before or
 * after them.
 */
package com.belbenix.adultplayer.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belbenix.adultplayer.ui.theme.skyRed
import com.belbenix.adultplayer.ui.theme.skyRedDark

/** Sidebar / header chrome: dark vertical gradient with a faint white outline. */
fun Modifier.catalogSidebar(): Modifier =
    this
        .background(
            Brush.verticalGradient(
                listOf(Color.Black.copy(alpha = 0.62f), Color.Black.copy(alpha = 0.32f)),
            ),
        )
        .border(1.dp, Color.White.copy(alpha = 0.08f))

/** Rounded "badge" tile; [glow] switches to a red gradient with a red shadow. */
fun Modifier.glassTile(radius: Int = 14, glow: Boolean = false): Modifier {
    // One shape serves the shadow, clip and border, so all three follow the same corners; radius
    // is read as dp, so the default 14 gives 14.dp.
    val shape = RoundedCornerShape(radius.dp)
    // The shadow comes first, the clip then bounds the background fill to the rounded shape, and
    // the border is added last so it draws over the fill.
    return this
        .shadow(
            elevation = if (glow) 16.dp else 12.dp,
            shape = shape,
            ambientColor = if (glow) skyRed.copy(alpha = 0.4f) else Color.Black.copy(alpha = 0.5f),
            spotColor = if (glow) skyRed.copy(alpha = 0.55f) else Color.Black.copy(alpha = 0.65f),
        )
        .clip(shape)
        .background(
            if (glow) {
                // With glow the fill runs left to right from skyRed to skyRedDark.
                Brush.horizontalGradient(listOf(skyRed, skyRedDark))
            } else {
                // Without glow the fill fades top to bottom from faint white at alpha 0.10 to
                // black at alpha 0.42.
                Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.10f), Color.Black.copy(alpha = 0.42f)))
            },
        )
        .border(1.dp, Color.White.copy(alpha = if (glow) 0.22f else 0.12f), shape)
}
