/*
 * Wires the football screen into navigation: back pops the current back-stack entry, and opening a
 * live item moves to the "player" route.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.presentation.football.FootballScreen

@Composable
fun FootballDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
) {
    // The scope and back-stack entry parameters are accepted but never read.
    FootballScreen(
        onBack = {
            navController.popBackStack()
            Unit
        },
        onOpenedLive = {
            navController.navigate("player")
        },
    )
}
