package com.belbenix.adultplayer.signin

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.MainActivity
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** What the session DataStore holds now (SessionManager's file is shared by every instance). */
data class Session(val loggedIn: Boolean, val user: String?, val dns: String?, val status: String?, val expDate: String?)

fun sessionManager() = SessionManager(ApplicationProvider.getApplicationContext())

fun session(): Session = runBlocking {
    val s = sessionManager()
    Session(s.isLoggedIn.first(), s.username.first(), s.activeDns.first(), s.status.first(), s.expDate.first())
}

/** Waits for [text], scrolls it into view and taps the clickable node showing it (exactly). */
fun AppRule.tap(text: String, index: Int = 0) {
    compose.waitForText(text)
    val node = compose.onAllNodes(hasText(text) and hasClickAction())[index]
    if (hasAnyAncestor(hasScrollAction()).matches(node.fetchSemanticsNode())) node.performScrollTo()
    node.performClick()
}

/** Waits until no node shows [text] any more. */
fun AppRule.waitForGone(text: String) =
    compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

/** Waits until the saved session's logged-in flag is [loggedIn]. */
fun AppRule.waitForSession(loggedIn: Boolean) = compose.waitUntil(20_000) { session().loggedIn == loggedIn }

/**
 * Ends the running MainActivity ([running], else the one the rule started) and starts it again from
 * scratch, as a new app start; the caller ends the returned one.
 */
fun AppRule.relaunch(running: ActivityController<MainActivity>? = null): ActivityController<MainActivity> {
    if (running == null) (compose.activityRule as ActivityScenarioRule<*>).scenario.moveToState(Lifecycle.State.DESTROYED)
    else running.pause().stop().destroy()
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}
