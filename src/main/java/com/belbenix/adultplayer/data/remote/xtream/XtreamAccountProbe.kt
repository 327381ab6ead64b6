/*
 * Checks an Xtream-style account by calling player_api.php on the given server, with the
 * credentials as query parameters, and reading the user_info block of the reply. The request runs
 * on the IO dispatcher. The body text then goes through parseUserInfo, which is public and can
 * also be called on its own. An unparsable server address, a missing body, malformed JSON or a
 * missing user_info object each end in null.
 */
package com.belbenix.adultplayer.data.remote.xtream

import com.belbenix.adultplayer.core.network.ServerHostHolder
import com.belbenix.adultplayer.data.remote.dto.UserInfoDto
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class XtreamAccountProbe @Inject constructor(
    @Named("plain") private val client: OkHttpClient,
    private val json: Json,
) {
    suspend fun fetchUserInfo(dns: String, username: String, password: String): UserInfoDto? {
        // The address passes through ServerHostHolder.normalize before parsing. If the result is
        // still not a valid URL, the call returns null without making a request.
        val base = ServerHostHolder.normalize(dns).toHttpUrlOrNull() ?: return null
        val url = base.newBuilder()
            .addPathSegment("player_api.php")
            .addQueryParameter("username", username)
            .addQueryParameter("password", password)
            .build()
        val raw = withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", "VLC/3.0.18 LibVLC/3.0.18")
                .header("Accept", "application/json,*/*")
                .get()
                .build()
            // use closes the response after reading. A missing body yields null, which the elvis
            // after the block turns into a null result.
            client.newCall(request).execute().use { response -> response.body?.string() }
        } ?: return null
        return parseUserInfo(raw)
    }

    fun parseUserInfo(raw: String): UserInfoDto? {
        // Take the outermost JSON object, ignoring any surrounding noise in the response.
        val j = Regex("""\{[\s\S]*\}""").find(raw.trim())?.value ?: return null
        val root = runCatching { json.parseToJsonElement(j) }.getOrNull() as? JsonObject ?: return null
        val ui = root["user_info"] as? JsonObject ?: return null
        // Reads each field as text whatever its JSON type. A missing key or JSON null gives null.
        // A string or number gives its raw content, so 5 becomes "5". An object or array gives its
        // serialized text with any outer quotes trimmed.
        fun field(key: String): String? {
            val el = ui[key] ?: return null
            if (el is JsonNull) return null
            return when (el) {
                is JsonPrimitive -> el.contentOrNull ?: el.content
                else -> el.toString().trim('"')
            }
        }
        return UserInfoDto(
            username = field("username"),
            password = field("password"),
            auth = field("auth"),
            status = field("status"),
            expDate = field("exp_date"),
            isTrial = field("is_trial"),
            activeCons = field("active_cons"),
            maxConnections = field("max_connections"),
            message = field("message"),
        )
    }
}
