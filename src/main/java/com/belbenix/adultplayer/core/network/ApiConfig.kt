package com.belbenix.adultplayer.core.network

import android.util.Base64

/**
 * Hosts and keys. Each value is read once from a Java system property, so tests and the launcher
 * can point the app at local stand-ins; without the property the built-in value stays.
 */
object ApiConfig {
    val PANEL_URL_B64: String = System.getProperty("skyplayer.panel_url_b64") ?: ""   // base64 of panel URL
    val TMDB_API_KEY: String = System.getProperty("skyplayer.tmdb_api_key") ?: ""

    val TMDB_BASE_URL: String = System.getProperty("skyplayer.tmdb_base_url") ?: "https://api.themoviedb.org/3/"
    val TMDB_IMAGE_BASE_URL: String =
        System.getProperty("skyplayer.tmdb_image_base_url") ?: "https://image.tmdb.org/t/p/w500"

    fun panelBaseUrl(): String = String(Base64.decode(PANEL_URL_B64, Base64.DEFAULT)).trim().trimEnd('/') + "/"
}
