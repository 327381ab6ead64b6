/*
 * Renders the login screen with a LoginViewModel passed in from outside. It also supplies the
 * callback the screen can call to move to the sync route.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.presentation.login.LoginScreen
import com.belbenix.adultplayer.presentation.login.LoginViewModel

class LoginDestination(
    private val navController: NavHostController,
    private val loginViewModel: LoginViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val onSync = remember(navController) {
            {
                navController.navigate("sync") {
                    // popUpTo(0) with inclusive = true clears the whole back stack, so pressing
                    // back on the sync screen cannot return to login.
                    popUpTo(0) { inclusive = true }
                }
            }
        }
        LoginScreen(
            onNavigateToSync = onSync,
            viewModel = loginViewModel
        )
    }
}
