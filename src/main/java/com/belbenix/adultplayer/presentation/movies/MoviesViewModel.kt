/*
 * Backs the movies screen by turning the repository's category and movie flows into observable UI
 * states and tracking the selected category. The first init coroutine publishes the categories
 * with a synthetic recent entry placed first and picks a default selection. The second follows the
 * selected id and switches between the recent-movies flow and a per-category flow. Every selection
 * goes through _selectedCategoryId, which drives the second coroutine. The parental session is
 * locked whenever a non-adult category is chosen or leaveAdultIfLocked runs.
 */
package com.belbenix.adultplayer.presentation.movies

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belbenix.adultplayer.core.parental.AdultContent
import com.belbenix.adultplayer.core.parental.ParentalControlManager
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.CategoryType
import com.belbenix.adultplayer.domain.model.Movie
import com.belbenix.adultplayer.domain.repository.MoviesRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest

@HiltViewModel
class MoviesViewModel @Inject constructor(
    private val repository: MoviesRepository,
    private val parental: ParentalControlManager,
) : ViewModel() {

    /**
     * Stays Loading for as long as the repository emits only empty category lists, because those
     * emissions return before publishing.
     */
    private val _categoriesState = MutableStateFlow<UiState<List<Category>>>(UiState.Loading)
    val categoriesState: StateFlow<UiState<List<Category>>> = _categoriesState.asStateFlow()

    private val _moviesState = MutableStateFlow<UiState<List<Movie>>>(UiState.Empty)
    val moviesState: StateFlow<UiState<List<Movie>>> = _moviesState.asStateFlow()

    /**
     * Null until the first non-empty category list arrives; the movie pipeline filters out null.
     */
    private val _selectedCategoryId = MutableStateFlow<String?>(null)
    val selectedCategoryId: StateFlow<String?> = _selectedCategoryId.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    init {
        viewModelScope.launch {
            repository.getCategories().collect { cats ->
                if (cats.isEmpty()) { runCatching { repository.refreshCategories() }; return@collect }
                // For example, an emission of [A, B] is published as [recent, A, B].
                val allCategories = listOf(Category(id = RECENT_CATEGORY_ID, name = "Recém adicionados", type = CategoryType.VOD)) + cats
                _categoriesState.value = UiState.Success(allCategories)
                // Null when the stored id is absent from the new list.
                val selected = allCategories.firstOrNull { it.id == _selectedCategoryId.value }
                // Fall back to the recent list when nothing is selected or an adult category is selected while locked
                if (_selectedCategoryId.value == null ||
                    (AdultContent.matches(selected?.name) && !parental.sessionUnlocked)
                ) selectCategory(RECENT_CATEGORY_ID)
            }
        }

        viewModelScope.launch {
            // flatMapLatest cancels the previous category's flow, so rows from an old selection
            // cannot overwrite the newer one.
            _selectedCategoryId
                .filterNotNull()
                .distinctUntilChanged()
                .flatMapLatest { catId ->
                    if (catId == RECENT_CATEGORY_ID) {
                        repository.getRecentMovies(RECENT_LIMIT)
                    } else {
                        repository.getMoviesByCategory(catId)
                    }
                }
                .collect { movies ->
                    if (movies.isEmpty() && _selectedCategoryId.value != RECENT_CATEGORY_ID) {
                        // An empty non-recent category publishes Empty, so the previous category's
                        // movies are not shown under it, and triggers a refresh; rows that arrive
                        // replace it. A failed refresh leaves it Empty.
                        _moviesState.value = UiState.Empty
                        // The elvis return only guards the nullable read and ends this emission
                        // without refreshing.
                        runCatching { repository.refreshMovies(_selectedCategoryId.value ?: return@collect) }
                    } else {
                        // The recent list publishes Empty directly and never triggers a refresh.
                        _moviesState.value = if (movies.isEmpty()) UiState.Empty else UiState.Success(movies)
                    }
                }
        }
    }

    fun selectCategory(categoryId: String) {
        // Choosing a non-adult category re-locks the session, so the PIN is needed again for adult
        // content. Before categories load, categoryName returns null.
        if (!AdultContent.matches(categoryName(categoryId))) parental.lock()
        _selectedCategoryId.value = categoryId
    }

    fun needsPin(vararg labels: String?): Boolean = parental.needsPin(*labels)

    fun needsCategoryPin(name: String?): Boolean = parental.needsCategoryPin(name)

    /**
     * Suspends, so callers must invoke it from a coroutine.
     */
    suspend fun unlockParental(pin: String): Boolean = parental.unlock(pin)

    fun leaveAdultIfLocked() {
        parental.lock()
        // The lock above is applied even when this returns early because categories are not
        // loaded.
        val cats = (_categoriesState.value as? UiState.Success<List<Category>>)?.data ?: return
        val current = cats.firstOrNull { it.id == _selectedCategoryId.value }
        if (!AdultContent.matches(current?.name)) return
        // Takes the first non-matching category in list order, and the prepended recent entry is
        // checked first.
        val safe = cats.firstOrNull { !AdultContent.matches(it.name) } ?: return
        selectCategory(safe.id)
    }

    /**
     * Returns null for an unknown id or while categories are not in the Success state.
     */
    fun categoryName(id: String): String? {
        val cats = (_categoriesState.value as? UiState.Success<List<Category>>)?.data ?: return null
        return cats.firstOrNull { it.id == id }?.name
    }

    fun onSearchQueryChange(query: String) { _searchQuery.value = query }

    fun toggleFavorite(movie: Movie) {
        // Writes the negation of the passed movie's flag, so a stale Movie copy would write the
        // same value again.
        viewModelScope.launch { repository.toggleFavorite(movie.id, !movie.isFavorite) }
    }

    private companion object {
        /**
         * Sentinel id that routes the pipeline to getRecentMovies, capped at RECENT_LIMIT rows.
         */
        const val RECENT_CATEGORY_ID = "__recent__"
        const val RECENT_LIMIT = 20
    }
}
