/*
 * Shows the channel list and, when a channel is picked, turns its URL, name, stream id and
 * category into a live playback request for the shared PlayerManager before moving to the "player"
 * route. The same PlayerManager instance is also passed to ChannelsScreen itself, so the screen
 * and this callback work on one player object.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belbenix.adultplayer.core.player.PlaybackRequest
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.presentation.channels.ChannelsScreen

/**
 * Láthatóvá teszi a channels képernyőt.
 */
class ChannelsContent(
    private val playerManager: PlayerManager,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The request is handed to PlayerManager before navigating because the "player" route
        // carries no arguments; the numeric streamId is turned into the string id.
        ChannelsScreen(
            onNavigateToPlayer = { url, name, streamId, categoryId ->
                // Blank URLs are ignored; channels always open as LIVE playback.
                if (url.isBlank()) return@ChannelsScreen
                playerManager.openLiveFullscreen(
                    PlaybackRequest(
                        url = url,
                        title = name,
                        id = streamId.toString(),
                        type = "LIVE",
                        categoryId = categoryId
                    )
                )
                navController.navigate("player")
            },
            playerManager = playerManager
        )
    }
}
