package com.belbenix.adultplayer

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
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
