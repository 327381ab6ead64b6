/*
 * Opens series details for the id taken from the back-stack arguments and, when an episode is
 * chosen, passes a VOD playback request to the player manager before moving to the "player" route.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.core.player.PlaybackRequest
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.presentation.series.details.SeriesDetailsScreen

@Composable
fun SeriesDetailsDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    playerManager: PlayerManager,
) {
    // A missing arguments bundle gives 0, and getInt also returns 0 for an absent key.
    val seriesId = backStackEntry.arguments?.getInt("seriesId") ?: 0
    SeriesDetailsScreen(
        seriesId = seriesId,
        onBack = {
            navController.popBackStack()
            Unit
        },
        onPlayEpisode = { url, title, episodeId ->
            if (url.isNotBlank() && episodeId.isNotBlank()) {
                playerManager.beginVod(
                    PlaybackRequest(url = url, title = title, id = episodeId, type = "VOD", categoryId = "none")
                )
                navController.navigate("player")
            }
        },
    )
}
