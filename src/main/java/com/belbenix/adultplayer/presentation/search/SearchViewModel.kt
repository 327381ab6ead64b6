/*
 * Turns the typed query into combined channel, movie and series results, exposes a searching flag,
 * and forwards PIN checks to the parental control manager. onQueryChange writes the query flow.
 * searchResults debounces that flow, then switches to a fresh three-way combine for each settled
 * query, cancelling the previous one. It caches the latest SearchResults for as long as it is
 * collected.
 */
package com.belbenix.adultplayer.presentation.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.core.parental.ParentalControlManager
import com.belbenix.adultplayer.domain.model.Channel
import com.belbenix.adultplayer.domain.model.Movie
import com.belbenix.adultplayer.domain.model.Series
import com.belbenix.adultplayer.domain.repository.LiveRepository
import com.belbenix.adultplayer.domain.repository.MoviesRepository
import com.belbenix.adultplayer.domain.repository.SeriesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val liveRepository: LiveRepository,
    private val moviesRepository: MoviesRepository,
    private val seriesRepository: SeriesRepository,
    private val parental: ParentalControlManager
) : ViewModel() {

    // 1. Estados de la UI
    private val _searchQuery = MutableStateFlow("")
    /**
     * Reflects each keystroke at once, while results lag behind it by the 500 ms debounce.
     */
    val searchQuery = _searchQuery.asStateFlow()

    /**
     * Stays true from a settled query until its first combined result, which needs each repository
     * flow to have emitted at least once. Later repository updates set it false again without
     * setting it true first.
     */
    private val _isSearching = MutableStateFlow(false)
    val isSearching = _isSearching.asStateFlow()

    // 2. Modelo de resultados combinados
    data class SearchResults(
        val channels: List<Channel> = emptyList(),
        val movies: List<Movie> = emptyList(),
        val series: List<Series> = emptyList()
    )

    // 3. Lógica de búsqueda con Debounce
    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    val searchResults: StateFlow<SearchResults> = _searchQuery
        .debounce(500) // Espera a que el usuario deje de escribir
        .onEach { _isSearching.value = true } // Empieza la búsqueda
        .flatMapLatest { query ->
            if (query.isBlank()) {
                // Blank or whitespace-only queries skip the repositories and emit empty lists,
                // which still resets isSearching through the following onEach.
                flowOf(SearchResults())
            } else {
                // Combinamos tres flujos en tiempo real
                combine(
                    liveRepository.searchChannels(query),
                    moviesRepository.searchMovies(query),
                    seriesRepository.searchSeries(query)
                ) { chan, movies, series ->
                    // Este bloque se ejecuta cada vez que CUALQUIERA de los flujos cambia
                    SearchResults(chan, movies, series)
                }
            }
        }
        .onEach { _isSearching.value = false } // Termina la búsqueda
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), SearchResults())

    /**
     * Calls made within 500 ms of each other pass only the last value to the search, and setting
     * an identical string is not re-emitted because StateFlow skips equal values.
     */
    fun onQueryChange(query: String) {
        _searchQuery.value = query
    }

    // ----------------------------------------------------------------------
    // FUNCIONES DE ACCESO A CONTROL PARENTAL
    // ----------------------------------------------------------------------

    fun needsPin(vararg labels: String?): Boolean =
        parental.needsPin(*labels)

    /**
     * Suspends until the manager's unlock returns, so it must be called from a coroutine.
     */
    suspend fun unlockParental(pin: String): Boolean =
        parental.unlock(pin)

}
