/*
 * Renders the search screen and maps its channel, movie, series and back callbacks to navigation.
 * Movie and series ids become route arguments, channel selections do nothing, and back pops the
 * current entry.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.presentation.search.SearchScreen

class SearchDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Has no remember key because the lambda captures nothing, so one instance serves for as
        // long as this composable stays in the composition.
        val onChannelClick = remember {
            { id: Int  ->
                // Channel clicks are ignored on this screen
            }
        }
        // A movieId of 7 navigates to "movie_details/7", and a series id is handled the same way
        // below.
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
                // Returning Unit makes onBack a () -> Unit instead of () -> Boolean.
                Unit
            }
        }
        
        SearchScreen(
            onNavigateToChannel = onChannelClick,
            onNavigateToMovie = onMovieClick,
            onNavigateToSeries = onSeriesClick,
            onBack = onBack
        )
    }
}
