/*
 * Click callback for a series tile. It passes gated the series name, the category name looked up
 * through viewModel.categoryName, and the shared PIN-dialog states. The action it supplies
 * navigates to details with the series id.
 */
package com.belbenix.adultplayer.presentation.series

import androidx.compose.runtime.MutableState

import com.belbenix.adultplayer.domain.model.Series

internal class SeriesItemClick(
    private val series: Series,
    private val viewModel: SeriesViewModel,
    private val onNavigateToDetails: (Int) -> Unit,
    private val pendingAdult: MutableState<(() -> Unit)?>,
    private val pinError: MutableState<String?>,
    private val showPin: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        gated(
            viewModel,
            pendingAdult,
            pinError,
            showPin,
            arrayOf(series.name, viewModel.categoryName(series.categoryId)),
        ) { onNavigateToDetails(series.id) }
    }
}
