/*
 * Click handler for a category row that defers to gatedCategory with the category name and a
 * SelectCategoryClick action, sharing the pendingAdult, pinError and showPin states that
 * UnlockParentalCheck reads.
 */
package com.belbenix.adultplayer.presentation.channels

import androidx.compose.runtime.MutableState

import com.belbenix.adultplayer.domain.model.Category

class CategoryClick(
    private val category: Category,
    private val viewModel: ChannelsViewModel,
    private val pendingAdult: MutableState<(() -> Unit)?>,
    private val pinError: MutableState<String?>,
    private val showPin: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() = gatedCategory(
        viewModel,
        pendingAdult,
        pinError,
        showPin,
        category.name,
        SelectCategoryClick(viewModel, category),
    )
}
