package com.belbenix.adultplayer.core.session

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** DataStore holding the saved profiles. */
internal val Context.profileDataStore: DataStore<Preferences> by preferencesDataStore(name = "user_profiles")
