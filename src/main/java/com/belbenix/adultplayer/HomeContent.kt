/*
 * Shows the home screen and maps each of its callbacks onto navigation. Most callbacks push a
 * fixed route; the banner puts the movie id into the "movie_details" path, live play reuses the
 * PlayerManager's current live request, and logout resets the shared LoginViewModel before going
 * to "login". The NavHostController and PlayerManager are also passed into HomeScreen.
 */
package com.belbenix.adultplayer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.presentation.home.HomeScreen
import com.belbenix.adultplayer.presentation.login.LoginViewModel

/**
 * Láthatóvá teszi a home képernyőt.
 */
class HomeContent(
    private val navController: NavHostController,
    private val playerManager: PlayerManager,
    private val loginViewModel: LoginViewModel,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Plain navigate calls push their route on top of home without popping anything, so Back
        // from those screens lands here again.
        HomeScreen(
            onChannelsClick = { navController.navigate("channels") },
            onMoviesClick = { navController.navigate("movies") },
            onSeriesClick = { navController.navigate("series") },
            onFavoritesClick = { navController.navigate("favorites") },
            onSettingsClick = { navController.navigate("settings") },
            onFootballClick = { navController.navigate("football") },
            onRetroClick = { navController.navigate("retro") },
            onSearchClick = { navController.navigate("search") },
            onBannerClick = { movieId -> navController.navigate("movie_details/$movieId") },
            onLivePlayClick = {
                // Reopen the currently playing live stream in fullscreen.
                val req = playerManager.liveNowPlaying.value
                if (req != null) {
                    // When liveNowPlaying is null the tap does nothing: it neither opens the
                    // player nor navigates.
                    playerManager.openLiveFullscreen(req)
                    navController.navigate("player")
                }
            },
            onProfilesClick = { navController.navigate("profiles") },
            onLogoutClick = {
                loginViewModel.resetLoginState()
                navController.navigate("login") {
                    // The login state is reset before navigating; this popUpTo(0) is not
                    // inclusive, unlike the blocked path in catalog sync.
                    popUpTo(0)
                }
            },
            playerManager = playerManager,
            navController = navController
        )
    }
}
