package com.belbenix.adultplayer.core.device

import android.content.Context
import android.provider.Settings

/**
 * Stable device MAC-style identifier.
 * Derived from Android ID, formatted like a MAC.
 */
object DeviceMac {
    fun of(context: Context): String {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "000000000000"
        val clean = id.filter { it.isLetterOrDigit() }.uppercase()
        val hex = clean.padEnd(12, '0').take(12)
        return hex.chunked(2).joinToString(":")
    }
}
