/*
 * Shows the player for the request the player manager holds as pending, or leaves the route at
 * once when there is nothing to play. The request's fields go straight to the player screen
 * together with the manager, and back pops the stack.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.presentation.player.PlayerScreen

@Composable
fun PlayerDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    playerManager: PlayerManager,
    navController: NavHostController,
) {
    val request = playerManager.pendingRequest
    // A null request and a blank URL such as "  " are treated alike.
    if (request == null || request.url.isBlank()) {
        // Nothing to play, so leave the player screen.
        LaunchedEffect(Unit) { navController.popBackStack() }
        // Returning here keeps the player screen from being composed without a URL, and the Unit
        // key makes the pop run once rather than on each recomposition.
        return
    }

    PlayerScreen(
        url = request.url,
        title = request.title,
        id = request.id,
        type = request.type,
        categoryId = request.categoryId,
        onBack = {
            navController.popBackStack()
            Unit
        },
        playerManager = playerManager,
    )
}
