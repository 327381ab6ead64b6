package com.belbenix.adultplayer.core.network

import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Redirects calls to the currently selected Xtream host.
 *
 * The request path is appended to the base path of the selected host.
 */
@Singleton
class HostSelectionInterceptor @Inject constructor(
    private val hostHolder: ServerHostHolder
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val base = hostHolder.httpUrl() ?: return chain.proceed(req)
        val basePath = base.encodedPath
        val baseWithSlash = if (basePath.endsWith("/")) basePath else "$basePath/"

        val requestPath = req.url.encodedPath
        val newEncodedPath = baseWithSlash + requestPath.trimStart('/')

        val newUrl = req.url.newBuilder()
            .scheme(base.scheme)
            .host(base.host)
            .port(base.port)
            .encodedPath(newEncodedPath)
            .build()
        return chain.proceed(req.newBuilder().url(newUrl).build())
    }
}
