/*
 * Renders the category row at a given index of a lazy list and marks it selected when its id
 * equals the observed selectedCategoryId. Only the row whose id matches the first loaded category
 * gets the focus requester. A click hands the category name, the shared PIN-dialog states and a
 * selectCategory action to gatedCategory.
 */
package com.belbenix.adultplayer.presentation.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.domain.model.Category

internal class SeriesCategoryItem(
    private val items: List<Category>,
    private val state: UiState<List<Category>>,
    private val viewModel: SeriesViewModel,
    private val firstCategoryFocus: FocusRequester,
    private val selectedCategoryId: State<String?>,
    private val pendingAdult: MutableState<(() -> Unit)?>,
    private val pinError: MutableState<String?>,
    private val showPin: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val category = items[index]
        // The first category of the loaded list receives the initial focus.
        val isFirst = category.id == (state as UiState.Success).data.first().id
        val isSelected = category.id == selectedCategoryId.value
        // Keyed on viewModel and category, so recomposition keeps the same onClick instance for
        // this row.
        val onSelect = remember(viewModel, category) {
            {
                gatedCategory(
                    viewModel, pendingAdult, pinError, showPin, category.name,
                ) { viewModel.selectCategory(category.id) }
            }
        }
        val modifier = if (isFirst) Modifier.focusRequester(firstCategoryFocus) else Modifier
        CategoryItem(category = category, isSelected = isSelected, onClick = onSelect, modifier = modifier)
    }
}
