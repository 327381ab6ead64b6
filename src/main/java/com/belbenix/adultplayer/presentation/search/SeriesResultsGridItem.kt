/*
 * Renders the series in the current search results as a nested adaptive grid of cards inside a
 * lazy list item. A click on a card calls gated with the view model, the three shared states held
 * here (pendingAdult, pinError, showPin), the series name and a navigation action for that series.
 * The grid reads searchResults.value, so it recomposes when that state changes.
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

import com.belbenix.adultplayer.presentation.series.SeriesCard

internal class SeriesResultsGridItem(
	private val searchResults: State<SearchViewModel.SearchResults>,
	private val viewModel: SearchViewModel,
	private val onNavigateToSeries: (Int) -> Unit,
	private val pendingAdult: MutableState<(() -> Unit)?>,
	private val pinError: MutableState<String?>,
	private val showPin: MutableState<Boolean>
) {
	@Composable
    operator fun invoke(scope: LazyItemScope) {
		LazyVerticalGrid(
			columns = GridCells.Adaptive(minSize = 150.dp),
			modifier = Modifier.heightIn(max = 1000.dp),
			verticalArrangement = Arrangement.spacedBy(16.dp),
			horizontalArrangement = Arrangement.spacedBy(16.dp)
		) {
			// Navigation is passed to gated as its action instead of being called here, so
			// the gate decides whether and when it runs.
			items(searchResults.value.series) { series ->
				SeriesCard(
					series = series,
					onClick = {
						gated(viewModel, pendingAdult, pinError, showPin,
							contentNames = arrayOf(series.name),
							action = NavigateToSeriesAction(onNavigateToSeries, series))
					},
					{}
				)
			}
		}
	}
}
