package com.belbenix.adultplayer.signin

import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.MainActivity
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.sessionManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** What the session DataStore holds now (SessionManager's file is shared by every instance). */
data class Session(val loggedIn: Boolean, val user: String?, val dns: String?, val status: String?, val expDate: String?)

fun session(): Session = runBlocking {
    val s = sessionManager()
    Session(s.isLoggedIn.first(), s.username.first(), s.activeDns.first(), s.status.first(), s.expDate.first())
}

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
