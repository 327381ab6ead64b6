package com.belbenix.adultplayer.presentation.splash

/** Where the splash leads once decided: sync then home, or login. */
enum class SplashDestination {
    Home,
    Login
}
