package com.belbenix.adultplayer

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao
import com.belbenix.adultplayer.data.local.database.SkyPlayerDatabase
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import java.io.File
import standins.StandIns

/** The stand-in servers, started once for the whole test JVM (the app reads their settings once). */
object TestServers {
    val standIns: StandIns by lazy { StandIns.start(File("stubs/data")).also { it.applySettings() } }
}

/** Starts the stand-ins, then MainActivity as the launcher starts it. */
class AppRule(val compose: AndroidComposeTestRule<*, MainActivity> = createAndroidComposeRule<MainActivity>()) :
    org.junit.rules.TestRule by RuleChain.outerRule(object : ExternalResource() {
        override fun before() { TestServers.standIns }
    }).around(compose)

/**
 * The app as [AppRule] starts it, with Compose's effect coroutines (click scopes, LaunchedEffect)
 * resuming on the main thread as on a device. Compose's default test dispatcher is unconfined: it
 * resumes them on whichever thread finished their suspension (DataStore, Room), where ExoPlayer
 * refuses to be called.
 */
@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
fun mainThreadAppRule() = AppRule(createAndroidComposeRule<MainActivity>(StandardTestDispatcher()))

/** Waits until some node shows [text] (a substring). */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, timeoutMs: Long = 20_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

fun SemanticsNodeInteractionsProvider.hasText(text: String) =
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

/** Types the credentials on the login screen and taps "Entrar", as a user would. */
fun AppRule.signIn(user: String = "demo", password: String = "demo123") {
    compose.waitForText("Usuário")
    compose.onNode(hasText("Usuário") and hasSetTextAction()).performTextInput(user)
    compose.onNode(hasText("Senha") and hasSetTextAction()).performTextInput(password)
    compose.onNode(hasText("Entrar") and hasClickAction()).performClick()
}

/** Signs in and waits for home, past the catalogue sync. */
fun AppRule.openHome(user: String = "demo", password: String = "demo123") {
    signIn(user, password)
    compose.waitForText("JOGOS DE HOJE", 60_000)
}

/** Waits for [text], scrolls it into view and taps the clickable node showing it (exactly). */
fun AppRule.tap(text: String, index: Int = 0) {
    compose.waitForText(text)
    val node = compose.onAllNodes(hasText(text) and hasClickAction())[index]
    if (hasAnyAncestor(hasScrollAction()).matches(node.fetchSemanticsNode())) node.performScrollTo()
    node.performClick()
}

/** Taps the heart (the clickable child) of the row or card that shows [name]. */
fun AppRule.tapHeart(name: String) = compose.onNode(hasClickAction() and hasParent(hasText(name))).performClick()

/** The system Back. */
fun AppRule.back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

/** Waits until no node shows [text] any more. */
fun AppRule.waitForGone(text: String) =
    compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

/** The app's session store (SessionManager's DataStore file is shared by every instance). */
fun sessionManager() = SessionManager(ApplicationProvider.getApplicationContext())

/** Reads or seeds the app's own database file through a second Room connection. */
fun <T> appDatabase(read: suspend SkyPlayerDao.() -> T): T {
    val db = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), SkyPlayerDatabase::class.java, "sky_player_db").build()
    return try { runBlocking { db.dao().read() } } finally { db.close() }
}
