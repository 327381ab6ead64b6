/*
 * Click handler for a channel that routes playback through gated. It passes the channel name and
 * its category name as signals, with PlayChannelClick as the action. The pendingAdult, pinError
 * and showPin states are the same ones UnlockParentalCheck uses, and it runs and clears
 * pendingAdult once unlockParental succeeds.
 */
package com.belbenix.adultplayer.presentation.channels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belbenix.adultplayer.domain.model.Channel

class ChannelGate(
    private val categoryName: (String) -> String,
    private val channel: Channel,
    private val onNavigateToPlayer: (String, String, Int, String) -> Unit,
    private val viewModel: ChannelsViewModel,
    private val currentChannel: State<Channel?>,
    private val streamUrl: State<String?>,
    private val pendingAdult: MutableState<(() -> Unit)?>,
    private val pinError: MutableState<String?>,
    private val showPin: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // The category name is looked up on every click, so it follows the current mapping rather
        // than a value captured when the handler was built.
        val cat = categoryName(channel.categoryId)
        gated(
            viewModel = viewModel,
            pendingAdult = pendingAdult,
            pinError = pinError,
            showPin = showPin,
            signals = arrayOf(channel.name, cat),
            action = PlayChannelClick(
                channel = channel,
                onNavigateToPlayer = onNavigateToPlayer,
                viewModel = viewModel,
                currentChannel = currentChannel,
                streamUrl = streamUrl,
            ),
        )
    }
}
