/*
 * Click action that forwards this channel to the view model's toggleFavorite and keeps no state of
 * its own.
 */
package com.belbenix.adultplayer.presentation.channels

import com.belbenix.adultplayer.domain.model.Channel

class ToggleFavoriteClick(
    private val viewModel: ChannelsViewModel,
    private val channel: Channel,
) : () -> Unit {

    override fun invoke() = viewModel.toggleFavorite(channel)
}
