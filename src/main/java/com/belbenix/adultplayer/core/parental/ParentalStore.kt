/*
 * Gives every Context one shared preferences DataStore where the parental PIN is kept.
 */
package com.belbenix.adultplayer.core.parental

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.parentalStore by preferencesDataStore(name = "parental_prefs")
