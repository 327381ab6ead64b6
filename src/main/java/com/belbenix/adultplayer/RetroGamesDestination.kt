/*
 * Wires the retro games screen to navigation; its only callback, back, pops the current entry, and
 * the scope and entry parameters go unused.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.presentation.retro.RetroGamesScreen

@Composable
fun RetroGamesDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
) {
    RetroGamesScreen(
        onBack = {
            navController.popBackStack()
            Unit
        },
    )
}
