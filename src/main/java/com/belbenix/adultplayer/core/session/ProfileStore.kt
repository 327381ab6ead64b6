/*
 * Keeps user profiles as one JSON string in a preferences DataStore and makes a chosen profile the
 * active session. Reads go through the profiles flow, which decodes that string. Upsert and delete
 * take its first value, change the list and write the whole list back through save.
 */
package com.belbenix.adultplayer.core.session

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.belbenix.adultplayer.core.network.ServerHostHolder
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Stores multiple profiles in a single DataStore entry as JSON.
 */
@Singleton
class ProfileStore @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sessionManager: SessionManager,
    private val hostHolder: ServerHostHolder
) {
    private val PROFILES = stringPreferencesKey("profiles_json")

    private val json = Json { ignoreUnknownKeys = true }

    val profiles: Flow<List<UserProfile>> = context.profileDataStore.data.map { prefs ->
        val raw = prefs[PROFILES].orEmpty()
        // A missing key, blank text or JSON that fails to decode all give an empty list, so a
        // corrupt entry reads as no profiles.
        if (raw.isBlank()) emptyList()
        else runCatching { json.decodeFromString<List<UserProfile>>(raw) }.getOrDefault(emptyList())
    }

    suspend fun upsert(profile: UserProfile) {
        val current = profiles.first().toMutableList()
        val idx = current.indexOfFirst { it.username.equals(profile.username, ignoreCase = true) }
        // An existing entry keeps its colorIndex. A new one gets the list size mod 6: with four
        // profiles saved it gets 4, and with six it gets 0.
        if (idx >= 0) current[idx] = profile.copy(colorIndex = current[idx].colorIndex)
        else current.add(profile.copy(colorIndex = current.size % 6))
        save(current)
    }

    suspend fun delete(username: String) {
        // Every profile whose username matches ignoring case is removed. An unknown name rewrites
        // the list unchanged.
        val list = profiles.first().filterNot { it.username.equals(username, ignoreCase = true) }
        save(list)
    }

    /**
     * Make this profile the active session: point the shared host at its
     * DNS, save it as the current session, and clear the catalog stamp.
     */
    suspend fun activate(profile: UserProfile) {
        hostHolder.setBase(profile.dns)
        sessionManager.saveActiveDns(profile.dns)
        sessionManager.saveSession(profile.username, profile.password, null, "Active")
        sessionManager.clearCatalogStamp()
    }

    private suspend fun save(list: List<UserProfile>) {
        context.profileDataStore.edit { it[PROFILES] = json.encodeToString(list) }
    }
}
