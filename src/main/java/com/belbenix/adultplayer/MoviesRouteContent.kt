/*
 * Hosts the movie list screen. Tapping a movie pushes the movie_details route with the movie id in
 * the path. The screen's pause callback pauses the shared player manager.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.presentation.movies.MoviesScreen

internal class MoviesRouteContent(
    private val navController: NavHostController,
    private val playerManager: PlayerManager,
) {
    @Composable
    fun Content(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        MoviesScreen(
            onMovieClick = { movieId -> navController.navigate("movie_details/$movieId") },
            onPlayerPause = { playerManager.pause() }
        )
    }
}
