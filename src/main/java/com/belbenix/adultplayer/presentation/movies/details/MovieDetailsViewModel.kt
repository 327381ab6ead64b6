/*
 * Loads one movie's details through the repository and exposes them as a UiState flow for the
 * screen to observe. It also builds playback URLs from the stored session credentials.
 * loadMovieDetails publishes Loading, fetches the details, fills a blank plot from TMDB by movie
 * name, and then publishes either Success or Error.
 */
package com.belbenix.adultplayer.presentation.movies.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.core.network.XtreamUrlBuilder
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.data.remote.dto.MovieDetailsDto
import com.belbenix.adultplayer.data.remote.dto.MovieInfoDto
import com.belbenix.adultplayer.data.remote.tmdb.TmdbMetadataSource
import com.belbenix.adultplayer.domain.repository.MoviesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class MovieDetailsViewModel @Inject constructor(
    private val repository: MoviesRepository,
    private val sessionManager: SessionManager,
    private val tmdb: TmdbMetadataSource
) : ViewModel() {

    /**
     * Starts as Loading, so observers show a loading state before any load call finishes.
     */
    private val _uiState = MutableStateFlow<UiState<MovieInfoDto>>(UiState.Loading)
    val uiState: StateFlow<UiState<MovieInfoDto>> = _uiState.asStateFlow()

    fun loadMovieDetails(movieId: Int) {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                val details = repository.getMovieDetails(movieId)
                // Backfill plot via TMDB when Xtream returned no synopsis.
                val needsPlot = details.info?.plot.isNullOrBlank()
                // A TMDB lookup happens only when the plot is null or blank, so complete details
                // need no second call.
                val enriched = if (needsPlot) {
                    val plot = tmdb.moviePlot(details.movieData?.name.orEmpty())
                    // When info is null, a default MovieDetailsDto is created so the fetched plot
                    // still has a place to go.
                    details.copy(info = (details.info ?: MovieDetailsDto()).copy(plot = plot))
                } else details
                _uiState.value = UiState.Success(enriched)
            } catch (e: Exception) {
                _uiState.value = UiState.Error(
                    e.localizedMessage ?: "Erro ao carregar detalhes"
                )
            }
        }
    }

    suspend fun getStreamUrl(streamId: Int, extension: String): String? {
        // first() reads the current stored value once, and a missing username returns null before
        // the password is read.
        val username = sessionManager.username.first() ?: return null
        val password = sessionManager.password.first() ?: return null
        return XtreamUrlBuilder.buildMovieUrl(username, password, streamId, extension)
    }
}
