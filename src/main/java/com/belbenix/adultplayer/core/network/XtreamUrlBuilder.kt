/*
 * Builds stream URLs by appending a type segment, the credentials and an id to a base normalized
 * through ServerHostHolder. The base defaults to the one last set there.
 */
package com.belbenix.adultplayer.core.network

object XtreamUrlBuilder {
    @Volatile
    var baseUrl: String = "http://127.0.0.1/"

    fun buildLiveStreamUrl(
        username: String,
        password: String,
        streamId: Int,
        base: String = baseUrl,
    ): String = ServerHostHolder.normalize(base) + "live/$username/$password/$streamId"

    fun buildMovieUrl(
        username: String,
        password: String,
        streamId: Int,
        extension: String,
        base: String = baseUrl,
    ): String {
        val ext = if (extension.isBlank()) "" else extension
        return ServerHostHolder.normalize(base) + "movie/$username/$password/$streamId.$ext"
    }

    /**
     * The episode id is a string and is used as given, followed by a dot and the extension.
     */
    fun buildSeriesUrl(
        username: String,
        password: String,
        episodeId: String,
        extension: String,
        base: String = baseUrl,
    ): String {
        val ext = if (extension.isBlank()) "" else extension
        return ServerHostHolder.normalize(base) + "series/$username/$password/$episodeId.$ext"
    }
}
