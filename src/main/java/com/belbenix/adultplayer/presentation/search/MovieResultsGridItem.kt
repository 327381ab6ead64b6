/*
 * Renders movie search results as a nested adaptive grid inside one item of an outer lazy list.
 * Each card's click goes through gated with the shared PIN state. The grid reads searchResults on
 * composition, so a new movies list recomposes it.
 */
package com.belbenix.adultplayer.presentation.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belbenix.adultplayer.presentation.movies.MovieCard

// Movie results grid, shown as a single item of the search results list.
internal class MovieResultsGridItem(
    private val searchResults: State<SearchViewModel.SearchResults>,
    private val viewModel: SearchViewModel,
    private val onNavigateToMovie: (Int) -> Unit,
    private val pendingAdult: MutableState<(() -> Unit)?>,
    private val pinError: MutableState<String?>,
    private val showPin: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        LazyVerticalGrid(
            columns = GridCells.Adaptive(150.dp),
            modifier = Modifier.heightIn(max = 1000.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            items(searchResults.value.movies) { movie ->
                MovieCard(
                    movie,
                    {
                        gated(viewModel, pendingAdult, pinError, showPin, movie.name) {
                            onNavigateToMovie(movie.id)
                        }
                    },
                    EmptyAction,
                )
            }
        }
    }
}
