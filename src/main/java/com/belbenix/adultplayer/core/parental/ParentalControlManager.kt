package com.belbenix.adultplayer.core.parental

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/** Guarda do PIN e do estado de desbloqueio da sessão (resetado ao abrir o app). */
@Singleton
class ParentalControlManager @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    companion object {
        const val DEFAULT_PIN = "0000"
        private val PIN = stringPreferencesKey("parental_pin")
    }

    /**
     * Volatile so an unlock done on one coroutine thread is seen by needsPin on other threads.
     */
    @Volatile
    var sessionUnlocked: Boolean = false
        private set

    /**
     * Until a PIN has been saved, "0000" unlocks and is the current PIN for changePin.
     */
    suspend fun currentPin(): String =
        context.parentalStore.data.first()[PIN] ?: DEFAULT_PIN

    /**
     * Bloqueia somente conteúdo para adultos, enquanto a sessão não foi
     * desbloqueada. Categorias demais abrem sem PIN.
     */
    fun needsPin(vararg labels: String?) = !sessionUnlocked && AdultContent.matches(*labels)

    /**
     * Categorias adultas sempre exigem o PIN, mesmo com a sessão desbloqueada.
     */
    fun needsCategoryPin(name: String?) = AdultContent.matches(name)

    fun lock() {
        sessionUnlocked = false
    }

    suspend fun unlock(pin: String): Boolean {
        // Only the input is trimmed; the saved PIN is already trimmed because changePin stores it
        // trimmed.
        if (pin.trim() == currentPin()) {
            sessionUnlocked = true
            return true
        }
        return false
    }

    suspend fun changePin(current: String, newPin: String): Boolean {
        // A blank or whitespace-only new PIN is refused, so the saved PIN is never empty.
        if (newPin.trim().isEmpty()) return false
        if (current.trim() != currentPin()) return false
        context.parentalStore.edit { it[PIN] = newPin.trim() }
        return true
    }
}
