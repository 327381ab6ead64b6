/*
 * Works out whether the app runs on a TV or a phone-sized screen so composables can pick a layout.
 */
package com.belbenix.adultplayer.core.ui

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * A device counts as a TV if either check passes, so a leanback device with a non-TV ui mode still
 * returns true.
 */
fun isTelevisionDevice(context: Context): Boolean {
    val uiTv = (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_TYPE_MASK) ==
        android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
    val leanback = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    return uiTv || leanback
}

@Composable
fun isPhoneLayout(): Boolean {
    val context = LocalContext.current
    val config = LocalConfiguration.current
    // Any TV, or a screen 600dp or wider at its smallest, is not a phone layout.
    return !isTelevisionDevice(context) && config.smallestScreenWidthDp < 600
}
