package com.belbenix.adultplayer.presentation.retro

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.data.remote.dto.RetroGameDto
import com.belbenix.adultplayer.data.remote.retro.RetroGamesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RetroGamesViewModel @Inject constructor(
    private val repository: RetroGamesRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(RetroUiState())
    val state: StateFlow<RetroUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // copy keeps the current list visible while loading. Success or failure then replaces
            // the whole state, clearing downloading and progress.
            _state.value = _state.value.copy(loading = true, error = null)
            runCatching { repository.loadGames() }
                .onSuccess { _state.value = RetroUiState(games = it, loading = false) }
                .onFailure { _state.value = RetroUiState(loading = false, error = it.message ?: "Erro ao carregar") }
        }
    }

    /** Baixa o jogo (se ainda não estiver local) e devolve o File via callback ao concluir. */
    fun prepare(game: RetroGameDto, onReady: (File) -> Unit) {
        val local = repository.localRom(game)
        // A zero-length file counts as not downloaded, so it is fetched again.
        if (local.exists() && local.length() > 0L) {
            // For a local file, the callback runs synchronously, before prepare returns.
            onReady(local)
            return
        }
        viewModelScope.launch {
            // A non-null downloading marks a download in progress, with progress from 0 to 1.
            _state.value = _state.value.copy(downloading = game, progress = 0f)
            // On failure, error may be null if the exception has no message.
            runCatching {
                repository.download(game) { p -> _state.value = _state.value.copy(progress = p) }
            }
                .onSuccess {
                    _state.value = _state.value.copy(downloading = null, progress = 1f)
                    onReady(it)
                }
                .onFailure { _state.value = _state.value.copy(error = it.message, downloading = null) }
        }
    }

    /** Prepara a ROM e abre o emulador com o caminho do arquivo e a categoria do jogo. */
    fun play(game: RetroGameDto, context: Context) = prepare(game) { rom ->
        context.startActivity(
            Intent(context, RetroEmulatorActivity::class.java)
                .putExtra(RetroEmulatorActivity.EXTRA_ROM, rom.absolutePath)
                .putExtra(RetroEmulatorActivity.EXTRA_CAT, game.categoria)
        )
    }

    fun dismissDownload() {
        // This only clears downloading. A download already launched keeps running and still calls
        // onReady.
        _state.value = _state.value.copy(downloading = null)
    }
}
