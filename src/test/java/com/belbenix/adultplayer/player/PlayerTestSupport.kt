package com.belbenix.adultplayer.player

import android.content.Context
import android.os.Looper
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.MainActivity
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao
import com.belbenix.adultplayer.data.local.database.SkyPlayerDatabase
import java.time.Duration
import kotlinx.coroutines.test.StandardTestDispatcher
import org.robolectric.Shadows.shadowOf

/**
 * The app as [AppRule] starts it, with Compose's effect coroutines (click scopes, LaunchedEffect)
 * resuming on the main thread as on a device. Compose's default test dispatcher is unconfined: it
 * resumes them on whichever thread finished their suspension (DataStore, Room), where ExoPlayer
 * refuses to be called.
 */
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
fun mainThreadAppRule() = AppRule(createAndroidComposeRule<MainActivity>(StandardTestDispatcher()))

val appContext: Context get() = ApplicationProvider.getApplicationContext()

/** The app's session store (its DataStore is one per process). */
val session: SessionManager by lazy { SessionManager(appContext) }

/** A second Room connection to the app's database file, to read and seed playback progress. */
val progressDao: SkyPlayerDao by lazy {
    Room.databaseBuilder(appContext, SkyPlayerDatabase::class.java, "sky_player_db").build().dao()
}

/**
 * Lets the device run until [condition] holds: each poll moves the main looper's clock (which
 * ExoPlayer's playback runs on) and Compose's clock on by [stepMs].
 */
fun AppRule.playUntil(timeoutMs: Long = 30_000, stepMs: Long = 100, condition: () -> Boolean) =
    compose.waitUntil(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        compose.mainClock.advanceTimeBy(stepMs)
        condition()
    }

/** The device's back key. */
fun AppRule.pressBack() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

/** Collects the error codes a player reports. */
fun Player.errorCodes(): List<Int> = mutableListOf<Int>().also { codes ->
    addListener(object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) { codes += error.errorCode }
    })
}
