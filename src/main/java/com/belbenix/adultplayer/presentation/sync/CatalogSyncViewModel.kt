package com.belbenix.adultplayer.presentation.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.data.remote.dto.PanelConfigDto
import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository
import com.belbenix.adultplayer.data.sync.CatalogSyncManager
import com.belbenix.adultplayer.data.sync.CatalogSyncState
import com.belbenix.adultplayer.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CatalogSyncViewModel @Inject constructor(
    private val catalogSyncManager: CatalogSyncManager,
    private val authRepository: AuthRepository,
    private val panelConfigRepository: PanelConfigRepository,
) : ViewModel() {

    /** Mensagem e progresso da sincronização. */
    val state: StateFlow<CatalogSyncState> = catalogSyncManager.state

    /** Branding vindo do painel. */
    val branding: StateFlow<PanelConfigDto> = panelConfigRepository.config

    /**
     * Checks the account first: an expired or blocked one calls [onBlocked] without syncing.
     * Otherwise the catalogue is synced (or the fresh cache reused) and [onFinished] runs. A sync
     * that fails partway is not stamped, so the next start syncs again; home opens on what is
     * stored.
     */
    fun start(onFinished: () -> Unit, onBlocked: () -> Unit) {
        viewModelScope.launch {
            if (!authRepository.ensureAccountActive()) {
                onBlocked()
                return@launch
            }
            try {
                catalogSyncManager.syncIfNeeded()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
            }
            onFinished()
        }
    }
}
