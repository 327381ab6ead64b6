/*
 * Application class whose base class Hilt generates to enable injection.
 */
package com.belbenix.adultplayer

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class SkyPlayerApp : Hilt_SkyPlayerApp()
