/*
 * Decides whether the cached catalog of channels, movies and series can be reused and, if not,
 * downloads it again through the three repositories while publishing progress on a state flow.
 * syncIfNeeded picks the path, and syncAll does the download, recording the sync stamp only once
 * every step has returned.
 */
package com.belbenix.adultplayer.data.sync

import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao
import com.belbenix.adultplayer.domain.repository.LiveRepository
import com.belbenix.adultplayer.domain.repository.MoviesRepository
import com.belbenix.adultplayer.domain.repository.SeriesRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

@Singleton
class CatalogSyncManager @Inject constructor(
    private val liveRepository: LiveRepository,
    private val moviesRepository: MoviesRepository,
    private val seriesRepository: SeriesRepository,
    private val dao: SkyPlayerDao,
    private val sessionManager: SessionManager,
) {
    private val _state = MutableStateFlow(CatalogSyncState())
    val state: StateFlow<CatalogSyncState> = _state.asStateFlow()

    suspend fun syncIfNeeded() {
        // Reset first so observers never keep seeing a previous run's finished state while the
        // checks below run.
        _state.value = CatalogSyncState()
        val username = sessionManager.username.first().orEmpty()
        val lastUser = sessionManager.lastSyncedUsername()

        // A different logged-in user invalidates the cached catalog.
        if (!username.isBlank() && !username.equals(lastUser, ignoreCase = true)) {
            // Clearing rows and stamp before downloading means a failed sync leaves empty tables,
            // which the hasCache check then catches on the next call.
            dao.clearCatalog()
            sessionManager.clearCatalogStamp()
            syncAll()
            return
        }

        // One empty table is enough to force a full resync of all three.
        val hasCache = dao.countChannels() > 0 && dao.countMovies() > 0 && dao.countSeries() > 0
        if (!hasCache) {
            syncAll()
            return
        }
        if (!sessionManager.isCatalogFresh()) {
            syncAll()
            return
        }
        _state.value = CatalogSyncState("Carregando cache local...", 1f, true)
    }

    suspend fun syncAll() {
        _state.value = CatalogSyncState("Sincronizando categorias...", 0.08f)
        // coroutineScope waits for all three category refreshes; if one throws, the others are
        // cancelled and the exception leaves syncAll.
        coroutineScope {
            val liveCats = async { liveRepository.refreshCategories() }
            val movieCats = async { moviesRepository.refreshCategories() }
            val seriesCats = async { seriesRepository.refreshCategories() }
            liveCats.await()
            movieCats.await()
            seriesCats.await()
        }

        _state.value = CatalogSyncState("Baixando canais ao vivo...", 0.25f)
        liveRepository.refreshAllChannels()

        _state.value = CatalogSyncState("Baixando filmes...", 0.55f)
        moviesRepository.refreshAllMovies()

        _state.value = CatalogSyncState("Baixando séries...", 0.8f)
        seriesRepository.refreshAllSeries()

        // Reached only if every refresh above returned normally, so after a failure the stamp
        // stays unset and the next syncIfNeeded retries.
        val user = sessionManager.username.first().orEmpty()
        sessionManager.markCatalogSynced(user)
        _state.value = CatalogSyncState("Pronto", 1f, true)
    }

    fun reset() {
        _state.value = CatalogSyncState()
    }
}
