/*
 * Backs a series browsing screen by turning repository flows into StateFlows for categories and
 * series, and by tracking the selected category and a search query. The first init coroutine
 * collects categories, puts a virtual recent entry in front and picks a starting selection. The
 * second coroutine watches the selection, switches to the matching repository flow and publishes
 * Success or Empty. Parental control is locked through selectCategory and leaveAdultIfLocked, so a
 * selection that matches AdultContent gives way to a non-matching one.
 */
package com.belbenix.adultplayer.presentation.series

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.core.parental.AdultContent
import com.belbenix.adultplayer.core.parental.ParentalControlManager
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.CategoryType
import com.belbenix.adultplayer.domain.model.Series
import com.belbenix.adultplayer.domain.repository.SeriesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

@HiltViewModel
class SeriesViewModel @Inject constructor(
    private val repository: SeriesRepository,
    private val parental: ParentalControlManager,
) : ViewModel() {

    /**
     * Stays Loading until the repository emits a non-empty list, because an empty emission only
     * starts a refresh.
     */
    private val _categoriesState = MutableStateFlow<UiState<List<Category>>>(UiState.Loading)
    val categoriesState: StateFlow<UiState<List<Category>>> = _categoriesState.asStateFlow()

    private val _seriesState = MutableStateFlow<UiState<List<Series>>>(UiState.Empty)
    val seriesState: StateFlow<UiState<List<Series>>> = _seriesState.asStateFlow()

    /**
     * Null means nothing is chosen yet; filterNotNull in the second init collector ignores it.
     */
    private val _selectedCategoryId = MutableStateFlow<String?>(null)
    val selectedCategoryId: StateFlow<String?> = _selectedCategoryId.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /** Controle parental (PIN + sessão liberada). */
    fun needsPin(vararg labels: String?): Boolean = parental.needsPin(*labels)
    /**
     * Suspends while the manager checks the PIN and returns its result unchanged.
     */
    suspend fun unlockParental(pin: String): Boolean = parental.unlock(pin)

    /** Ao sair de Séries, trava o controle parental → adultos voltam a exigir PIN. */
    fun leaveAdultIfLocked() {
        // Locks first, even when categories are not loaded yet and the method returns early.
        parental.lock()
        val cats = (_categoriesState.value as? UiState.Success)?.data ?: return
        val currentName = cats.firstOrNull { it.id == _selectedCategoryId.value }?.name
        if (AdultContent.matches(currentName)) {
            // Takes the first non-matching category in list order, so the virtual recent entry is
            // tried first.
            val safe = cats.firstOrNull { !AdultContent.matches(it.name) } ?: return
            selectCategory(safe.id)
        }
    }

    init {
        viewModelScope.launch {
            repository.getCategories().collect { categories ->
                if (categories.isEmpty()) {
                    // runCatching swallows refresh failures, so this collection keeps running.
                    runCatching { repository.refreshCategories() }
                } else {
                    // Virtual "Recém adicionados" category always first.
                    val withRecent = listOf(
                        Category(RECENT_ID, "Recém adicionados", CategoryType.SERIES)
                    ) + categories
                    _categoriesState.value = UiState.Success(withRecent)
                    // Null when the saved id is not in the new list.
                    val selected = withRecent.firstOrNull { it.id == _selectedCategoryId.value }
                    // Nunca entra direto na categoria adulta: vai para "Recém adicionados".
                    if (_selectedCategoryId.value == null ||
                        (AdultContent.matches(selected?.name) && !parental.sessionUnlocked)
                    ) {
                        // For example, on the first emission the id is null, so the screen opens
                        // on the recent entry; a stored adult id with a locked session also falls
                        // back to it.
                        selectCategory(RECENT_ID)
                    }
                }
            }
        }
        viewModelScope.launch {
            // distinctUntilChanged skips re-selecting the same id, and flatMapLatest cancels the
            // previous category's flow when the id changes.
            _selectedCategoryId
                .filterNotNull()
                .distinctUntilChanged()
                .flatMapLatest { catId ->
                    if (catId == RECENT_ID) {
                        repository.getRecentSeries(20)
                    } else {
                        repository.getSeriesByCategory(catId)
                    }
                }
                .collect { series ->
                    if (series.isEmpty() && _selectedCategoryId.value != RECENT_ID) {
                        // An empty real category publishes Empty, so the old list is not shown
                        // under it, and triggers a refresh; rows that arrive replace it.
                        _seriesState.value = UiState.Empty
                        // Reads the current selection, which is the category whose empty result
                        // just arrived unless it changed meanwhile.
                        _selectedCategoryId.value?.let { runCatching { repository.refreshSeries(it) } }
                    } else {
                        // An empty recent list publishes Empty but never starts a refresh.
                        _seriesState.value = if (series.isEmpty()) UiState.Empty else UiState.Success(series)
                    }
                }
        }
    }

    /**
     * Returns null when categories are not loaded or no category has that id.
     */
    fun categoryName(id: String?): String? =
        (_categoriesState.value as? UiState.Success)?.data?.find { it.id == id }?.name

    /** Trocar para uma categoria não adulta volta a travar o conteúdo adulto (exige PIN de novo). */
    fun selectCategory(categoryId: String) {
        // The lock happens before the new id is published, so the collectors see a locked session.
        if (!AdultContent.matches(categoryName(categoryId))) parental.lock()
        _selectedCategoryId.value = categoryId
    }

    fun needsCategoryPin(name: String?): Boolean = parental.needsCategoryPin(name)

    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
    }

    fun toggleFavorite(series: Series) {
        viewModelScope.launch {
            // Sends the inverted flag; the series object held by the caller is not changed here.
            repository.toggleFavorite(series.id, !series.isFavorite)
        }
    }

    companion object {
        /**
         * Both init collectors compare against this id to tell the virtual entry from real
         * categories.
         */
        const val RECENT_ID = "__recent__"
    }
}
