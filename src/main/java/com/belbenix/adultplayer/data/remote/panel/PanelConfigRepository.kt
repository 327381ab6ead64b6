/*
 * Keeps the panel configuration as a StateFlow that starts from defaults, is filled from a cached
 * JSON copy in the panel DataStore, and is then replaced by the first acceptable network response.
 * refresh tries a fixed list of URLs in order, and publishes and caches the first accepted result.
 * requestTrial reuses the current config, refreshing it first when needed, and posts the mac to a
 * trial URL. Every network or decode failure becomes null instead of an exception.
 */
package com.belbenix.adultplayer.data.remote.panel

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.belbenix.adultplayer.core.network.ApiConfig
import com.belbenix.adultplayer.data.remote.dto.PanelConfigDto
import com.belbenix.adultplayer.data.remote.dto.TrialResponseDto
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class PanelConfigRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    @Named("plain") private val client: OkHttpClient,
    private val json: Json,
) {
    private val cacheKey = stringPreferencesKey("config_json")

    /**
     * Until refresh runs, collectors see a default PanelConfigDto.
     */
    private val _config = MutableStateFlow(PanelConfigDto())
    val config: StateFlow<PanelConfigDto> = _config.asStateFlow()

    suspend fun refresh(): PanelConfigDto {
        val cached = context.panelStore.data.first()[cacheKey]
        if (cached != null) {
            // A cached string that no longer decodes is ignored, and the previous value stays.
            runCatching {
                _config.value = json.decodeFromString(PanelConfigDto.serializer(), cached)
            }
        }

        // Try each known panel endpoint until one returns a usable config.
        val base = ApiConfig.panelBaseUrl()
        // A base ending in a slash gives base+api/public.php, base+public.php, and
        // base+/panel/api/public.php, where trimEnd avoids a double slash.
        val endpoints = listOf(
            "${base}api/public.php",
            "${base}public.php",
            "${base.trimEnd('/')}/panel/api/public.php",
        )
        for (url in endpoints) {
            val fetched = fetch(url) ?: continue
            // A response is accepted if it is ok or carries a logo or any dns entry, so a partial
            // config still wins over the cache.
            if (fetched.ok || fetched.logo.isNotBlank() || fetched.dns.isNotEmpty()) {
                _config.value = fetched
                // The response is published first and cached second, so the next launch starts
                // from it.
                context.panelStore.edit { it[cacheKey] = json.encodeToString(PanelConfigDto.serializer(), fetched) }
                return fetched
            }
        }
        // When nothing is accepted, this returns the cached or default value.
        return _config.value
    }

    suspend fun requestTrial(mac: String): TrialResponseDto? {
        // Refresh runs only when neither ok nor chatbot_enabled is set.
        val current = _config.value.takeIf { it.ok || it.chatbot_enabled } ?: refresh()
        if (!current.chatbot_enabled) return null
        // A blank trial_url falls back to api/trial.php under the panel base.
        val url = current.trial_url.trim().ifBlank { "${ApiConfig.panelBaseUrl()}api/trial.php" }
        return try {
            withContext(Dispatchers.IO) {
                val body = FormBody.Builder().add("mac", mac).build()
                val request = Request.Builder().url(url).post(body).build()
                client.newCall(request).execute().use { response ->
                    val text = response.body?.string().orEmpty()
                    // An empty body gives null rather than a decode error.
                    if (text.isBlank()) null
                    else json.decodeFromString(TrialResponseDto.serializer(), text)
                }
            }
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun fetch(url: String): PanelConfigDto? = try {
        withContext(Dispatchers.IO) {
            val request = Request.Builder().url(url).get().build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val text = response.body?.string().orEmpty()
                // Invalid JSON throws here and becomes null below.
                json.decodeFromString(PanelConfigDto.serializer(), text)
            }
        }
    } catch (_: Exception) {
        null
    }
}
