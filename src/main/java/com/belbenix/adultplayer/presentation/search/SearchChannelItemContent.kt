/*
 * Renders one search-result row for the channel at the given index. It hands ChannelItem a click
 * handler built by GatedChannelClick from the channel, the navigation callback, the view model and
 * three MutableState holders owned by the caller.
 */
package com.belbenix.adultplayer.presentation.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.belbenix.adultplayer.domain.model.Channel
import com.belbenix.adultplayer.presentation.channels.ChannelItem

/**
 * The three MutableState holders are kept by reference, so every row built by one instance passes
 * the same pending action, PIN error and PIN-dialog flag to its click handler.
 */
class SearchChannelItemContent(
    private val items: List<Channel>,
    private val viewModel: SearchViewModel,
    private val onNavigateToChannel: (Int) -> Unit,
    private val pendingAdult: MutableState<(() -> Unit)?>,
    private val pinError: MutableState<String?>,
    private val showPin: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int, ) {
        // Throws IndexOutOfBoundsException when index is outside items, so the lazy list count
        // must match items.size.
        val channel =  items[index]
        ChannelItem(
            channel = channel,
            // Click handler is rebuilt only when the view model, channel or navigation callback change
            onClick = remember(viewModel, channel, onNavigateToChannel) {
                GatedChannelClick(
                    channel = channel,
                    onNavigateToChannel = onNavigateToChannel,
                    viewModel = viewModel,
                    pendingAdult = pendingAdult,
                    pinError = pinError,
                    showPin = showPin
                )
            },
            onFavoriteClick = {},
        )
    }
}
