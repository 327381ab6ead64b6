/*
 * Click handler for a channel result that passes navigation to gated along with the screen's
 * shared PIN state and the channel name.
 */
package com.belbenix.adultplayer.presentation.search

import androidx.compose.runtime.MutableState
import com.belbenix.adultplayer.domain.model.Channel

internal class GatedChannelClick(
    private val channel: Channel,
    private val onNavigateToChannel: (Int) -> Unit,
    private val viewModel: SearchViewModel,
    private val pendingAdult: MutableState<(() -> Unit)?>,
    private val pinError: MutableState<String?>,
    private val showPin: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The block is handed over, not called here, so gated decides whether navigation runs.
        gated(viewModel, pendingAdult, pinError, showPin, channel.name) {
            onNavigateToChannel(channel.id)
        }
    }
}
