/*
 * Exposes the user's favorite live channels, movies and series as state flows and lets the UI flip
 * favorite flags or check and unlock parental control. Each list is its repository's favorites
 * flow shared in viewModelScope, and each toggle writes the negated flag back through that
 * repository, so the UI sees the change only when the flow emits again.
 */
package com.belbenix.adultplayer.presentation.favorites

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

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class FavoritesViewModel @Inject constructor(
    private val liveRepository: LiveRepository,
    private val moviesRepository: MoviesRepository,
    private val seriesRepository: SeriesRepository,
    private val parental: ParentalControlManager
) : ViewModel() {

    /**
     * Holds an empty list until the repository first emits; collection stops 5 seconds after the
     * last collector leaves, so a brief gap such as a rotation keeps it running.
     */
    val favoriteChannels: StateFlow<List<Channel>> = liveRepository.getFavoriteChannels()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val favoriteMovies: StateFlow<List<Movie>> = moviesRepository.getFavoriteMovies()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val favoriteSeries: StateFlow<List<Series>> = seriesRepository.getFavoriteSeries()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun needsPin(vararg labels: String): Boolean = parental.needsPin(*labels)

    suspend fun unlockParental(pin: String): Boolean = parental.unlock(pin)

    /**
     * Sends the opposite of the passed object's flag, so isFavorite true is written as false; the
     * write runs in a coroutine and this returns before it completes.
     */
    fun toggleChannelFavorite(channel: Channel) {
        viewModelScope.launch { liveRepository.toggleFavorite(channel.id, !channel.isFavorite) }
    }

    fun toggleMovieFavorite(movie: Movie) {
        viewModelScope.launch { moviesRepository.toggleFavorite(movie.id, !movie.isFavorite) }
    }

    fun toggleSeriesFavorite(series: Series) {
        viewModelScope.launch { seriesRepository.toggleFavorite(series.id, !series.isFavorite) }
    }
}
