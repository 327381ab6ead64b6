package com.belbenix.adultplayer.core.util

import android.util.Base64

/**
 * Xtream's get_short_epg sends programme titles and descriptions in base64. Text that cannot be
 * decoded is returned as it came.
 */
object EpgText {
    fun decode(raw: String?): String? {
        if (raw.isNullOrBlank()) return raw
        return try {
            String(Base64.decode(raw.trim(), Base64.DEFAULT), Charsets.UTF_8).trim()
        } catch (_: IllegalArgumentException) {
            raw
        }
    }
}
