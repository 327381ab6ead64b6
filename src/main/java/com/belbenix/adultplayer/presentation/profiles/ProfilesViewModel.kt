/*
 * Exposes the stored profiles and the signed-in username to the profiles screen as StateFlows, and
 * runs profile switching and deletion as coroutines in viewModelScope. Selecting activates the
 * profile, then resets catalog sync, then calls back. Deleting reads the store again afterwards to
 * decide whether to end the session or move activation.
 */
package com.belbenix.adultplayer.presentation.profiles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.core.session.ProfileStore
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.core.session.UserProfile
import com.belbenix.adultplayer.data.sync.CatalogSyncManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ProfilesViewModel @Inject constructor(
    private val profileStore: ProfileStore,
    private val sessionManager: SessionManager,
    private val catalogSyncManager: CatalogSyncManager,
) : ViewModel() {

    /**
     * Upstream collection continues for 5 seconds after the last subscriber leaves. Until a value
     * arrives, profiles reads as an empty list and activeUser as null.
     */
    val profiles: StateFlow<List<UserProfile>> = profileStore.profiles
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val activeUser: StateFlow<String?> = sessionManager.username
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** Activa el perfil elegido, reinicia la sincronización del catálogo y avisa con onReloaded. */
    fun select(profile: UserProfile, onReloaded: () -> Unit) {
        viewModelScope.launch {
            profileStore.activate(profile)
            catalogSyncManager.reset()
            // Runs only after activate and reset have returned, on viewModelScope's main-thread
            // dispatcher.
            onReloaded()
        }
    }

    /** Borra el perfil; si era el último, cierra sesión y llama a onEmpty. */
    fun delete(profile: UserProfile, onEmpty: () -> Unit) {
        viewModelScope.launch {
            profileStore.delete(profile.username)
            // Takes one snapshot of the remaining profiles after the delete to pick the branch.
            val left = profileStore.profiles.first()
            // The username match ignores case. For example, deleting "Ana" while the active user
            // is "ana" and [Luis] remains activates Luis.
            when {
                left.isEmpty() -> {
                    sessionManager.clearSession()
                    onEmpty()
                }
                // Si borraste el activo, activa el siguiente.
                profile.username.equals(sessionManager.username.first(), ignoreCase = true) ->
                    profileStore.activate(left.first())
                else -> Unit // se borró uno inactivo
            }
        }
    }
}
