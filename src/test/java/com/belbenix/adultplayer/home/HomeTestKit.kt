package com.belbenix.adultplayer.home

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.signIn
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.back
import java.lang.reflect.Proxy
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.robolectric.Shadows.shadowOf

/** Home as a user reaches it: signs in as demo unless an earlier test of the class left a session. */
fun AppRule.reachHome() {
    compose.waitUntil(60_000) { compose.hasText("Usuário") || compose.hasText("JOGOS DE HOJE") }
    if (!compose.hasText("JOGOS DE HOJE")) signIn()
    compose.waitForText("JOGOS DE HOJE", 90_000)
}

private fun texts(node: androidx.compose.ui.semantics.SemanticsNode) =
    node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()

/** A node that shows [text] as one of its own texts (a menu tile, a settings entry, a match row). */
fun hasItem(text: String) = SemanticsMatcher("has item $text") { text in texts(it) }

/** A node whose texts are exactly [text] (a competition chip, not a match row naming it too). */
fun textsAre(text: String) = SemanticsMatcher("texts [$text]") { texts(it) == listOf(text) }

fun AppRule.shows(text: String) = compose.onAllNodes(hasItem(text)).fetchSemanticsNodes().isNotEmpty()

/** Taps the clickable node matching [matcher], scrolling it into view first if asked. */
fun AppRule.tap(matcher: SemanticsMatcher, scroll: Boolean = false) {
    val node = compose.onNode(hasClickAction() and matcher)
    if (scroll) node.performScrollTo()
    node.performClick()
}

fun AppRule.tap(text: String, scroll: Boolean = false) = tap(hasItem(text), scroll)

/** Taps [text], waits for [expected] on the screen it leads to, then goes back to [returnTo]. */
fun AppRule.visit(text: String, expected: String, returnTo: String, scroll: Boolean = true) {
    tap(text, scroll)
    compose.waitForText(expected)
    back()
    compose.waitForText(returnTo)
}

private val COMPETITIONS = setOf("Brasileirão Série A", "La Liga", "Premier League", "Copa do Brasil")

/** The match rows shown, top to bottom, each as its texts: competition, home, badge, away, channels. */
fun AppRule.matchRows(): List<List<String>> {
    compose.waitForIdle()
    return compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .filter { texts(it).size >= 4 && texts(it)[0].trim() in COMPETITIONS }
        .sortedBy { it.boundsInRoot.top }
        .map(::texts)
}

/** An OkHttp client that answers every call from [answer] (URL path to body; null gives a 500). */
fun fakeHttp(answer: (String) -> String?): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
    val body = answer(chain.request().url.encodedPath)
    Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
        .code(if (body == null) 500 else 200).message("fake")
        .body((body ?: "").toResponseBody()).build()
}.build()

/** A dependency that the code under test must not call. */
inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("unexpected ${m.name}") } as T

/** Runs the main looper until [value] gives non-null: view models resume there after their IO. */
fun <T> eventually(timeoutMs: Long = 20_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
