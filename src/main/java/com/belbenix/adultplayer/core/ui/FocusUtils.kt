/*
 * Gives any composable TV remote support: it tracks focus, grows the element slightly, paints a
 * fill or border while focused, and fires onClick from taps and from confirm keys on a D-pad or
 * gamepad. Because it uses composed, each call site keeps its own focus state and animation.
 */
package com.belbenix.adultplayer.core.ui

import android.view.KeyEvent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belbenix.adultplayer.ui.theme.skyRed

/**
 * Global extension for D-Pad focus highlighting.
 * Transparent by default, red on focus.
 */
fun Modifier.dpadFocusable(
    unfocusedBorderColor: Color = Color.Transparent,
    focusedBorderColor: Color = skyRed,
    borderWidth: Dp = 2.dp,
    cornerRadius: Dp = 8.dp,
    fillOnFocus: Boolean = true,
    onFocused: () -> Unit = {},
    onClick: () -> Unit = {}
) = composed {
    // Set only by onFocusChanged below; it drives the scale, border and background, so those
    // update when focus moves.
    var isFocused by remember { mutableStateOf(false) }
    // Animates between 1.0 and 1.04, so a focused element grows by 4%.
    val scale by animateFloatAsState(targetValue = if (isFocused) 1.04f else 1.0f, label = "tvFocusScale")
    val interactionSource = remember { MutableInteractionSource() }

    // With fillOnFocus true, the default, the border width stays 0.dp and the focused look comes
    // from the skyRed fill alone; with it false, a border of borderWidth appears instead. The fill
    // always uses skyRed, whatever focusedBorderColor is.
    this
        .onFocusChanged { 
            isFocused = it.isFocused
            // onFocused runs only for events that report focus gained, not when focus leaves.
            if (it.isFocused) onFocused()
        }
        .scale(scale)
        .clip(RoundedCornerShape(cornerRadius))
        .border(
            width = if (!fillOnFocus && isFocused) borderWidth else 0.dp,
            color = if (isFocused) focusedBorderColor else unfocusedBorderColor,
            shape = RoundedCornerShape(cornerRadius)
        )
        .background(if (isFocused && fillOnFocus) skyRed else Color.Transparent)
        .clickable(
            interactionSource = interactionSource,
            indication = null, // No ripple indication
            onClick = onClick
        )
        .onPreviewKeyEvent { event ->
            if (event.type == KeyEventType.KeyDown) {
                // Only KeyDown is checked, so KeyUp events pass through untouched.
                val keyCode = event.nativeKeyEvent.keyCode
                // D-PAD CENTER, ENTER, Numpad Enter, BUTTON_A or BUTTON_SELECT
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER ||
                    keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A ||
                    keyCode == KeyEvent.KEYCODE_BUTTON_SELECT
                ) {
                    // Runs the same onClick as a tap; returning true consumes the key so later key
                    // handlers do not see it.
                    onClick()
                    true
                } else false
            } else false
        } 
}
