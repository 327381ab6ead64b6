/*
 * Declares the preferences DataStore, named panel_cache, that PanelConfigRepository uses to cache
 * config JSON.
 */
package com.belbenix.adultplayer.data.remote.panel

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.panelStore: DataStore<Preferences> by preferencesDataStore(name = "panel_cache")
