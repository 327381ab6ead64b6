/*
 * Builds the app's whole Compose UI inside the activity: a themed navigation host with an offline
 * banner drawn over it whenever the network monitor reports no connection. Navigation always
 * begins at the splash route, which moves on to either login or sync and removes itself from the
 * back stack. One PlayerManager from the activity and one LoginViewModel created beside the
 * NavHost are passed into several destinations, so those screens share the same instances.
 */
package com.belbenix.adultplayer

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.belbenix.adultplayer.core.network.NetworkMonitor
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.presentation.login.LoginViewModel
import com.belbenix.adultplayer.presentation.splash.SplashScreen
import com.belbenix.adultplayer.ui.theme.SkyPlayerTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The app's main activity. Hilt fills playerManager and networkMonitor before onCreate's body runs.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var playerManager: PlayerManager
    @Inject lateinit var networkMonitor: NetworkMonitor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SkyPlayerTheme {
                // Online is assumed until the monitor reports otherwise, so the notice does not flash.
                val isOnline by networkMonitor.isOnline.collectAsState(initial = true)
                // Box children are drawn in order, so the banner added after the nav host sits on
                // top of it, pinned to the bottom edge.
                Box(Modifier.fillMaxSize()) {
                    SkyPlayerNavHost(playerManager)
                    // The banner exists only while isOnline is false, and it appears or disappears
                    // as each new value from the monitor recomposes this block.
                    if (!isOnline) {
                        Box(
                            Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color.Black.copy(alpha = 0.8f)),
                            contentAlignment = Alignment.Center
                        ) { offlineNoticeText() }
                    }
                }
            }
        }
    }
}

@Composable
fun SkyPlayerNavHost(
    playerManager: PlayerManager
) {
    // The controller is remembered, so recomposition keeps the same back stack instead of
    // resetting to splash.
    val navController = rememberNavController()
    // Created outside any composable destination, this view model belongs to the surrounding owner
    // rather than to one back-stack entry, so the login, home, profiles and settings destinations
    // all receive this same instance.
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
                onNavigateToLogin = {
                    navController.navigate("login") {
                        // Removing splash from the stack (inclusive) means Back from the next
                        // screen leaves the graph instead of reopening splash; the sync branch
                        // below does the same.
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
        // The call's result is invoked with this destination's animated-content scope and its
        // back-stack entry, the same pattern several routes below use.
        composable("login") { LoginDestination(navController, loginViewModel)(this, it) }
        composable("sync") { CatalogSyncContent(navController)(this, it) }
        composable("home") { HomeContent(navController, playerManager, loginViewModel)(this, it) }
        composable("channels") { ChannelsContent(playerManager, navController)(this, it) }
        composable("movies") { MoviesRouteContent(navController, playerManager).Content(this, it) }
        // Declaring movieId as IntType makes the route parse the path segment, so
        // "movie_details/42" yields the Int 42, and a non-numeric segment fails to resolve to this
        // destination.
        composable("movie_details/{movieId}", arguments = listOf(navArgument("movieId") { type = NavType.IntType })) {
            MovieDetailsRouteContent(navController, playerManager).Content(this, it)
        }
        composable("series") { SeriesRouteContent(navController, playerManager).Content(this, it) }
        // seriesId is parsed the same way as movieId above, for example "series_details/7" gives
        // 7.
        composable("series_details/{seriesId}", arguments = listOf(navArgument("seriesId") { type = NavType.IntType })) {
            SeriesDetailsDestination(this, it, navController, playerManager)
        }
        composable("player") { PlayerDestination(this, it, playerManager, navController) }
        composable("football") { FootballDestination(this, it, navController) }
        composable("retro") { RetroGamesDestination(this, it, navController) }
        composable("profiles") { ProfilesDestination(this, it, navController, loginViewModel) }
        composable("favorites") { FavoritesDestination(navController)(this, it) }
        composable("settings") { SettingsDestination(navController, loginViewModel)(this, it) }
        composable("search") { SearchDestination(navController)(this, it) }
    }
}
