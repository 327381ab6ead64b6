/*
 * Click handler that navigates to the given series' id, with no gating step.
 */
package com.belbenix.adultplayer.presentation.search

import com.belbenix.adultplayer.domain.model.Series

internal class NavigateToSeriesAction(
    private val onNavigateToSeries: (Int) -> Unit,
    private val series: Series,
) : () -> Unit {
    override fun invoke() {
        onNavigateToSeries(series.id)
    }
}
