/*
 * Brand colours as opaque ARGB hex values, shared by the theme and the screens.
 */
package com.belbenix.adultplayer.ui.theme

import androidx.compose.ui.graphics.Color

val skyRed = Color(0xFFE50914)
val skyRedDark = Color(0xFFB20710)
val skyBlackBackground = Color(0xFF0B0B0B)
val skyGrayLight = Color(0xFFB3B3B3)
val skyGrayDark = Color(0xFF2B2B2B)
