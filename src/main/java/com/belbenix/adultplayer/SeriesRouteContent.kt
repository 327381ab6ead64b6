/*
 * Hosts the series list screen. Choosing a series pushes series_details with its id in the path.
 * The screen's onEnter callback pauses the shared player manager.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.presentation.series.SeriesScreen

internal class SeriesRouteContent(
    private val navController: NavHostController,
    private val playerManager: PlayerManager,
) {
    @Composable
    fun Content(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        SeriesScreen(
            onNavigateToDetails = { seriesId -> navController.navigate("series_details/$seriesId") },
            onEnter = { playerManager.pause() }
        )
    }
}
