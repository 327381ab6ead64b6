/*
 * Holds the selected server base URL, normalizes it on each set, and copies it into
 * XtreamUrlBuilder so stream links and the host interceptor use the same host.
 */
package com.belbenix.adultplayer.core.network

import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@Singleton
class ServerHostHolder @Inject constructor() {

    companion object {
        fun normalize(url: String): String {
            var u = url.trim()
            if (u.isBlank()) return "http://127.0.0.1/"
            if (!u.startsWith("http://") && !u.startsWith("https://")) u = "http://$u"
            if (!u.endsWith("/")) u = "$u/"
            return u
        }
    }

    @Volatile
    private var baseUrl: String = "http://127.0.0.1/"

    fun setBase(url: String) {
        baseUrl = normalize(url)
        XtreamUrlBuilder.baseUrl = baseUrl
    }

    fun getBaseUrl(): String = baseUrl

    fun httpUrl(): HttpUrl? = baseUrl.toHttpUrlOrNull()
}
