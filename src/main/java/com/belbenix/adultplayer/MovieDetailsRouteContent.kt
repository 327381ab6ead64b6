/*
 * Binds the movie details screen to navigation and playback. It reads the movie id from the back
 * stack entry and lets the screen pop back. On play, it hands a VOD request to the player manager
 * and only then navigates to the player route.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.core.player.PlaybackRequest
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.presentation.movies.details.MovieDetailsScreen

internal class MovieDetailsRouteContent(
    private val navController: NavHostController,
    private val playerManager: PlayerManager,
) {
    @Composable
    fun Content(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // With no arguments bundle the id falls back to 0; Bundle.getInt also returns 0 when the
        // key is absent.
        val movieId = backStackEntry.arguments?.getInt("movieId") ?: 0
        MovieDetailsScreen(
            movieId = movieId,
            onBack = { navController.popBackStack() },
            onPlay = { videoUrl, title ->
                if (videoUrl.isBlank()) return@MovieDetailsScreen
                playerManager.beginVod(
                    PlaybackRequest(
                        url = videoUrl,
                        title = title,
                        id = movieId.toString(),
                        type = "VOD",
                        categoryId = "none"
                    )
                )
                navController.navigate("player")
            }
        )
    }
}
