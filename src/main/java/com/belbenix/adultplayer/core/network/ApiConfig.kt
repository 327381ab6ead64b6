package com.belbenix.adultplayer.core.network

import android.util.Base64

object ApiConfig {
    const val PANEL_URL_B64 = ""   // base64 of panel URL
    const val TMDB_API_KEY = ""

    const val TMDB_BASE_URL = "https://api.themoviedb.org/3/"

    fun panelBaseUrl(): String = String(Base64.decode(PANEL_URL_B64, Base64.DEFAULT)).trim().trimEnd('/') + "/"
}
