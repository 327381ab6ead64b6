/*
 * Renders the favorites screen and turns its four click callbacks into navigation calls on the
 * shared NavHostController. Movie and series ids are put into the "movie_details/" and
 * "series_details/" routes, channel clicks are ignored, and back pops the stack.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.presentation.favorites.FavoritesScreen

class FavoritesDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val onChannelClick = remember {
            { id: Int  ->
                // Channel clicks are ignored on this screen
            }
        }
        // Keyed on navController so the lambda is rebuilt only when the controller changes; for
        // example, movieId 42 navigates to "movie_details/42".
        val onMovieClick = remember(navController) {
            { movieId: Int ->
                navController.navigate("movie_details/$movieId")
            }
        }
        val onSeriesClick = remember(navController) {
            { seriesId: Int ->
                navController.navigate("series_details/$seriesId")
            }
        }
        val onBack = remember(navController) {
            {
                navController.popBackStack()
                // The trailing Unit discards the Boolean from popBackStack, so the lambda's type
                // is () -> Unit.
                Unit
            }
        }
        
        FavoritesScreen(
            onChannelClick = onChannelClick,
            onMovieClick = onMovieClick,
            onSeriesClick = onSeriesClick,
            onBack = onBack
        )
    }
}
