/*
 * Action that selects the category by id; CategoryClick hands it to gatedCategory rather than
 * calling it directly.
 */
package com.belbenix.adultplayer.presentation.channels

import com.belbenix.adultplayer.domain.model.Category

class SelectCategoryClick(
    private val viewModel: ChannelsViewModel,
    private val category: Category,
) : () -> Unit {

    override fun invoke() = viewModel.selectCategory(category.id)
}
