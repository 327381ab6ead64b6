package com.belbenix.adultplayer

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.presentation.login.LoginViewModel
import com.belbenix.adultplayer.presentation.splash.SplashScreen

/**
 * The same playerManager is handed to every route that plays media, so they all drive one player.
 */
@Composable
fun SkyPlayerNavHost(
    playerManager: PlayerManager
) {
    val navController = rememberNavController()
    // Obtained outside the destinations, so it belongs to the enclosing owner rather than any one
    // back-stack entry. Login, home, profiles and settings therefore share one instance and its
    // state.
    val loginViewModel: LoginViewModel = hiltViewModel()
    NavHost(
        navController = navController,
        startDestination = "splash",
        // No animations between destinations
        enterTransition = { androidx.compose.animation.EnterTransition.None },
        exitTransition = { androidx.compose.animation.ExitTransition.None },
        popEnterTransition = { androidx.compose.animation.EnterTransition.None },
        popExitTransition = { androidx.compose.animation.ExitTransition.None }
    ) {
        composable("splash") {
            SplashScreen(
                onTimeout = {
                    navController.navigate("login") {
                        // Removing splash from the back stack means Back from login leaves the app
                        // instead of replaying the splash.
                        popUpTo("splash") { inclusive = true }
                    }
                },
                onNeedIptvProviderSync = {
                    navController.navigate("sync") {
                        popUpTo("splash") { inclusive = true }
                    }
                }
            )
        }
        composable("login") { LoginRoute(navController, loginViewModel) }
        composable("sync") { SyncRoute(navController) }
        composable("home") { HomeRoute(navController, playerManager, loginViewModel) }
        composable("channels") { ChannelsRoute(playerManager, navController) }
        composable("movies") { MoviesRoute(navController, playerManager) }
        // The placeholder must match the argument name. With IntType, a route whose segment is not
        // an integer does not match this destination.
        composable("movie_details/{movieId}", arguments = listOf(navArgument("movieId") { type = NavType.IntType })) {
            MovieDetailsRoute(navController, playerManager)
        }
        composable("series") { SeriesRoute(navController, playerManager) }
        composable("series_details/{seriesId}", arguments = listOf(navArgument("seriesId") { type = NavType.IntType })) {
            SeriesDetailsRoute(navController, playerManager)
        }
        composable("player") { PlayerRoute(playerManager, navController) }
        composable("football") { FootballRoute(navController) }
        composable("retro") { RetroRoute(navController) }
        composable("profiles") { ProfilesRoute(navController, loginViewModel) }
        composable("favorites") { FavoritesRoute(navController) }
        composable("settings") { SettingsRoute(navController, loginViewModel) }
        composable("search") { SearchRoute(navController) }
    }
}
