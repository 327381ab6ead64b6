/*
 * Renders one lazy-list row per category. It casts the item at the index to Category and marks the
 * row selected when the category id equals the observed selected id. It then gives the row a
 * CategoryClick built from the shared dialog state.
 */
package com.belbenix.adultplayer.presentation.channels

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.belbenix.adultplayer.domain.model.Category

class CategoryItemsContent(
    private val items: List<Any?>,
    private val viewModel: ChannelsViewModel,
    private val selectedCategoryId: State<String?>,
    private val pendingAdult: MutableState<(() -> Unit)?>,
    private val pinError: MutableState<String?>,
    private val showPin: MutableState<Boolean>,
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Every element must be a Category, because any other element makes this cast throw
        // ClassCastException.
        val category = items[index] as Category
        CategoryItem(
            category = category,
            isSelected = category.id == selectedCategoryId.value,
            onClick = remember(viewModel, category) {
                CategoryClick(
                    category = category,
                    viewModel = viewModel,
                    pendingAdult = pendingAdult,
                    pinError = pinError,
                    showPin = showPin,
                )
            },
        )
    }
}
