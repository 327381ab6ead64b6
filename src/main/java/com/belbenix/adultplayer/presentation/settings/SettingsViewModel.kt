/*
 * Exposes account details and a refresh flag to the settings screen, and passes PIN changes,
 * logout and full catalog refreshes to injected managers and repositories. The session manager's
 * username, expiry and status flows become screen-scoped StateFlows. A refresh reloads the live,
 * movie and series categories concurrently, then each section's full item list in turn, and
 * records the catalog as synced only after every step succeeds.
 */
package com.belbenix.adultplayer.presentation.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.core.parental.ParentalControlManager
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.domain.repository.AuthRepository
import com.belbenix.adultplayer.domain.repository.LiveRepository
import com.belbenix.adultplayer.domain.repository.MoviesRepository
import com.belbenix.adultplayer.domain.repository.SeriesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager,
    private val liveRepository: LiveRepository,
    private val moviesRepository: MoviesRepository,
    private val seriesRepository: SeriesRepository,
    private val parental: ParentalControlManager,
) : ViewModel() {

    /**
     * Each session value is null until its flow first emits. Collection of the source flow
     * continues for five seconds after the last collector leaves, so a short gap such as a
     * configuration change does not restart it.
     */
    val username = sessionManager.username
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val expDate = sessionManager.expDate
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val accountStatus = sessionManager.status
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * True while a manual full refresh is running.
     */
    private val _isRefreshing = MutableStateFlow(false)
    /**
     * Read-only view, so only this class can change the flag.
     */
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /** Changes the parental PIN from [current] to [newPin]. */
    suspend fun changeParentalPin(current: String, newPin: String): Boolean =
        parental.changePin(current, newPin)

    /**
     * Logs out through the auth repository.
     */
    fun logout() {
        // The function returns at once. The call runs in viewModelScope, so it is cancelled if the
        // ViewModel is cleared before it completes.
        viewModelScope.launch {
            authRepository.logout()
        }
    }

    /**
     * Forces a complete refresh of all catalog data from the provider.
     */
    fun refreshAllContent() {
        viewModelScope.launch {
            _isRefreshing.value = true
            try {
                // Refresh the category lists of all sections in parallel.
                val catLive = async { liveRepository.refreshCategories() }
                val catMovies = async { moviesRepository.refreshCategories() }
                val catSeries = async { seriesRepository.refreshCategories() }
                // All three category refreshes finish before any item list loads. A failure in any
                // step skips every step after it.
                catLive.await(); catMovies.await(); catSeries.await()

                // Refresh the full item lists, one section after another.
                liveRepository.refreshAllChannels()
                moviesRepository.refreshAllMovies()
                seriesRepository.refreshAllSeries()
                // Mark the catalog as synced for the current user.
                sessionManager.markCatalogSynced(sessionManager.username.first() ?: "")
            } catch (e: Exception) {
                // Failures are only logged, and the synced mark is not written for this run.
                e.printStackTrace()
            } finally {
                // Runs after success, failure or cancellation, so the flag never stays true after
                // the job ends.
                _isRefreshing.value = false
            }
        }
    }
}
