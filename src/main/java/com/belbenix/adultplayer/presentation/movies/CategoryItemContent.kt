/*
 * Renders one category row of a lazy list by looking the category up by index. The row is marked
 * selected when its id matches the shared selected id. Only the row whose id equals the first
 * category of the successful state gets the focus requester. A click passes the shared PIN dialog
 * states to gatedCategory, with the view model's selectCategory as the action it gates, instead of
 * selecting directly.
 */
package com.belbenix.adultplayer.presentation.movies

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
import com.belbenix.adultplayer.presentation.series.CategoryItem

internal class CategoryItemContent(
  private val items: List<Category>,
  private val state: UiState<List<Category>>,
  private val viewModel: MoviesViewModel,
  private val firstCategoryFocus: FocusRequester,
  private val selectedCategoryId: State<String?>,
  private val pendingAdult: MutableState<(() -> Unit)?>,
  private val pinError: MutableState<String?>,
  private val showPin: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val category = items[index]
    // The state must be Success with a non-empty list: any other state throws ClassCastException,
    // and an empty list throws NoSuchElementException.
    val isFirst = category.id == (state as UiState.Success<List<Category>>).data.first().id
    val isSelected = category.id == selectedCategoryId.value
    // Keyed on viewModel and category, so the same click lambda is reused across recompositions
    // until either of them changes.
    val onClick = remember(viewModel, category) {
      {
        gatedCategory(
            viewModel = viewModel,
            pendingAdult = pendingAdult,
            pinError = pinError,
            showPin = showPin,
            categoryName = category.name) {
              viewModel.selectCategory(category.id)
            }
      }
    }
    CategoryItem(
        category = category,
        isSelected = isSelected,
        onClick = onClick,
        modifier = if (isFirst) Modifier.focusRequester(firstCategoryFocus) else Modifier)
  }
}
