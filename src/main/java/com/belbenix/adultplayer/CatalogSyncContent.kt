/*
 * Shows the catalog sync screen and turns its finished and blocked outcomes into route changes
 * through the held NavHostController.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belbenix.adultplayer.presentation.sync.CatalogSyncScreen

/**
 * Láthatóvá teszi a catalog sync képernyőt.
 */
class CatalogSyncContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        CatalogSyncScreen(
            onFinished = {
                navController.navigate("home") {
                    // Popping "sync" inclusively drops the sync step from the back stack, so Back
                    // from "home" cannot reopen it.
                    popUpTo("sync") { inclusive = true }
                }
            },
            onBlocked = {
                navController.navigate("login") {
                    // When blocked, the pop targets destination id 0, inclusively, rather than a
                    // route, before showing "login".
                    popUpTo(0) { inclusive = true }
                }
            },
        )
    }
}
