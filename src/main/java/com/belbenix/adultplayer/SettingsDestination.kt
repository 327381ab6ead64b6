/*
 * Renders the settings screen and maps its five actions to navigation. Back pops the stack, and
 * retro, football and favorites push fixed routes. Logout resets state in the injected
 * LoginViewModel before navigating to the login route.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.presentation.login.LoginViewModel
import com.belbenix.adultplayer.presentation.settings.SettingsScreen

class SettingsDestination(
    private val navController: NavHostController,
    private val loginViewModel: LoginViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // "; Unit" discards the Boolean result of popBackStack.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        val onRetro = remember(navController) { { navController.navigate("retro") } }
        val onFootball = remember(navController) { { navController.navigate("football") } }
        val onFavorites = remember(navController) { { navController.navigate("favorites") } }
        // Keyed on both captured objects, so a new view model or controller gives a fresh lambda.
        val onLogout = remember(loginViewModel, navController) { {
            // The reset runs before navigating, so the login route opens after the view model's
            // login state has already been cleared.
            loginViewModel.resetLoginState()
            navController.navigate("login") {
                popUpTo(0)
            }
        } }

        SettingsScreen(
            onBack = onBack,
            onNavigateToRetro = onRetro,
            onNavigateToFootball = onFootball,
            onNavigateToFavorites = onFavorites,
            onLogout = onLogout
        )
    }
}
