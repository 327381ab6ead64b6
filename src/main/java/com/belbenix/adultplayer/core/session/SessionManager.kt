/*
 * Keeps the login session, the last watched live channel, the active DNS and a catalog sync stamp
 * in one Preferences DataStore. Reads are Flows mapped from the store's data stream, so each one
 * emits again whenever any key in the store changes. The sync helpers instead read a single
 * snapshot with first(). Writes go through edit, and each method applies its keys together in one
 * transaction. markCatalogSynced, isCatalogFresh, lastSyncedUsername and clearCatalogStamp all
 * work on the same two stamp keys.
 */
package com.belbenix.adultplayer.core.session

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate gives one store per process for this file name, so every SessionManager method
 * reads and writes the same data.
 */
private val Context.dataStore by preferencesDataStore(name = "session_prefs")

@Singleton
class SessionManager @Inject constructor(@ApplicationContext private val context: Context) {

    companion object {
        // The catalog counts as fresh for this long after the last sync (12 hours).
        const val CATALOG_TTL_MS = 43_200_000L

        private val IS_LOGGED_IN = booleanPreferencesKey("is_logged_in")
        private val USERNAME = stringPreferencesKey("username")
        private val PASSWORD = stringPreferencesKey("password")
        private val EXP_DATE = stringPreferencesKey("exp_date")
        private val STATUS = stringPreferencesKey("status")

        // Last watched Live Channel persistence
        private val LAST_CHANNEL_ID = intPreferencesKey("last_channel_id")
        private val LAST_CHANNEL_NAME = stringPreferencesKey("last_channel_name")
        private val LAST_CHANNEL_CATEGORY = stringPreferencesKey("last_channel_category")

        // Catalog sync: TTL stamp + which account the catalog was synced for.
        private val LAST_CATALOG_SYNC = longPreferencesKey("last_catalog_sync")
        private val LAST_SYNCED_USER = stringPreferencesKey("last_synced_user")
        private val ACTIVE_DNS = stringPreferencesKey("active_dns")
    }

    // A missing key counts as logged out, so a new install or a cleared store emits false.
    val isLoggedIn: Flow<Boolean> = context.dataStore.data.map { preferences ->
        preferences[IS_LOGGED_IN] ?: false
    }

    val username: Flow<String?> = context.dataStore.data.map { it[USERNAME] }
    val password: Flow<String?> = context.dataStore.data.map { it[PASSWORD] }
    val expDate: Flow<String?> = context.dataStore.data.map { it[EXP_DATE] }
    val status: Flow<String?> = context.dataStore.data.map { it[STATUS] }

    val lastChannelId: Flow<Int?> = context.dataStore.data.map { it[LAST_CHANNEL_ID] }
    val lastChannelName: Flow<String?> = context.dataStore.data.map { it[LAST_CHANNEL_NAME] }
    val lastChannelCategory: Flow<String?> = context.dataStore.data.map { it[LAST_CHANNEL_CATEGORY] }

    val activeDns: Flow<String?> = context.dataStore.data.map { it[ACTIVE_DNS] }

    // A null expDate or status is stored as "", so after login those flows emit "" rather than
    // null.
    suspend fun saveSession(username: String, password: String, expDate: String?, status: String?) {
        context.dataStore.edit { preferences ->
            preferences[IS_LOGGED_IN] = true
            preferences[USERNAME] = username
            preferences[PASSWORD] = password
            preferences[EXP_DATE] = expDate ?: ""
            preferences[STATUS] = status ?: ""
        }
    }

    suspend fun saveActiveDns(dns: String) {
        context.dataStore.edit { preferences ->
            preferences[ACTIVE_DNS] = dns
        }
    }

    // All three keys change in one edit, so readers never see an id paired with another channel's
    // name or category.
    suspend fun saveLastLiveChannel(id: Int, name: String, categoryId: String) {
        context.dataStore.edit { preferences ->
            preferences[LAST_CHANNEL_ID] = id
            preferences[LAST_CHANNEL_NAME] = name
            preferences[LAST_CHANNEL_CATEGORY] = categoryId
        }
    }

    /**
     * Username the catalog was last synced for, or "" if never.
     */
    suspend fun lastSyncedUsername(): String =
        context.dataStore.data.first()[LAST_SYNCED_USER] ?: ""

    /** Reset the sync clock (force the next sync to run). */
    suspend fun clearCatalogStamp() {
        // Removing both keys makes isCatalogFresh return false and lastSyncedUsername return "".
        context.dataStore.edit { preferences ->
            preferences.remove(LAST_CATALOG_SYNC)
            preferences.remove(LAST_SYNCED_USER)
        }
    }

    /** Mark the catalog as synced now, for [username]. */
    suspend fun markCatalogSynced(username: String) {
        context.dataStore.edit { preferences ->
            preferences[LAST_CATALOG_SYNC] = System.currentTimeMillis()
            preferences[LAST_SYNCED_USER] = username
        }
    }

    /** True when the catalog is younger than [CATALOG_TTL_MS]. */
    suspend fun isCatalogFresh(): Boolean {
        val prefs = context.dataStore.data.first()
        val last = prefs[LAST_CATALOG_SYNC] ?: 0L
        // If the stamp is missing, last is 0 and the result is false. With a sync 1 hour ago,
        // 3,600,000 < 43,200,000 gives true. With a sync 13 hours ago, 46,800,000 is not below the
        // TTL, so the result is false.
        return last > 0 && (System.currentTimeMillis() - last) < CATALOG_TTL_MS
    }

    suspend fun clearSession() {
        // This wipes every key, including the last channel, DNS and catalog stamp, not only the
        // login fields.
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }
}
