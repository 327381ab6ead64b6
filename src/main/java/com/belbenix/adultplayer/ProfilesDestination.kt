/*
 * Connects the profiles screen to navigation: choosing a profile opens "sync", while adding one,
 * or finding no profiles, first resets the login state and then opens "login".
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belbenix.adultplayer.presentation.login.LoginViewModel
import com.belbenix.adultplayer.presentation.profiles.ProfilesScreen

@Composable
fun ProfilesDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    loginViewModel: LoginViewModel,
) {
    ProfilesScreen(
        onSelect = {
            navController.navigate("sync") {
                // Inclusive popping here goes further than the non-inclusive popUpTo(0) used for
                // an empty profile list.
                popUpTo(0) { inclusive = true }
            }
            Unit
        },
        onAdd = {
            loginViewModel.resetLoginState()
            navController.navigate("login")
        },
        onEmpty = {
            loginViewModel.resetLoginState()
            navController.navigate("login") {
                // Unlike onAdd, this pops back-stack entries before opening login.
                popUpTo(0)
            }
        },
    )
}
