/*
 * Click callback bound to one series; each call asks the view model to toggle that series'
 * favorite state.
 */
package com.belbenix.adultplayer.presentation.series

import com.belbenix.adultplayer.domain.model.Series

internal class FavoriteToggle(
    private val viewModel: SeriesViewModel,
    private val series: Series,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavorite(series)
    }
}
