/*
 * Click action for a channel that either goes straight to the player or asks the view model to
 * start playback.
 */
package com.belbenix.adultplayer.presentation.channels

import androidx.compose.runtime.State

import com.belbenix.adultplayer.domain.model.Channel

class PlayChannelClick(
    private val channel: Channel,
    private val onNavigateToPlayer: (String, String, Int, String) -> Unit,
    private val viewModel: ChannelsViewModel,
    private val currentChannel: State<Channel?>,
    private val streamUrl: State<String?>,
) : () -> Unit {

    // Opens the player directly when this channel already has a resolved stream.
    override fun invoke() {
        val isAlreadyPlaying = currentChannel.value?.id == channel.id
        // Both conditions must hold. For example, if the channel id matches but the URL is null or
        // blank, the call falls through to playChannel and the stream is resolved again.
        if (isAlreadyPlaying && streamUrl.value?.isNotBlank() == true) {
            onNavigateToPlayer(
                streamUrl.value!!,
                channel.name,
                channel.id,
                channel.categoryId,
            )
        } else {
            viewModel.playChannel(channel)
        }
    }
}
