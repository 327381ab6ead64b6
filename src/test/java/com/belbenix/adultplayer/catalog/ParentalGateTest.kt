package com.belbenix.adultplayer.catalog

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.openHome
import com.belbenix.adultplayer.tap
import com.belbenix.adultplayer.back
import com.belbenix.adultplayer.mainThreadAppRule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class ParentalGateTest {
    // Search navigates once the PIN is read from DataStore; that must resume on the main thread.
    @get:Rule val app = mainThreadAppRule()

    /**
     * An adult category asks for the PIN every time; a wrong PIN keeps the dialog with "Senha
     * incorreta", 0000 opens it, and its channels then play without asking. Another category's
     * channel asks nothing while the adult one plays on. In search, an adult
     * movie asks once and an adult series after it opens straight away.
     */
    @Test
    fun adultCategoryAndSearchResultsAskForThePin() {
        app.openHome()
        app.tap("TV ao vivo")
        app.compose.waitForText("Adultos +18")
        app.tap("Adultos +18")
        PinDialog(app).run {
            enter("1234")
            awaitText("Senha incorreta")
            enter("0000")
            awaitClosed()
        }
        app.compose.waitForText("Canal XXX Prime")
        app.tap("Hot Adult TV")
        app.compose.waitForText("Noite Adulta")
        assertFalse(app.compose.hasText("Controle parental"))

        app.tap("Esportes")
        app.compose.waitForText("SporTV 2")
        // The tapped channel's own programme decides, not "Noite Adulta" still playing.
        app.tap("SporTV 2")
        app.compose.mainClock.advanceTimeByFrame()
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        app.compose.waitUntil(20_000) { listOf("Copa do Brasil ao Vivo", "Tênis: Grand Slam").any(app.compose::hasText) }
        app.tap("Adultos +18")
        PinDialog(app).run {
            tapButton("Cancelar")
            awaitClosed()
        }
        assertTrue(app.compose.hasText("SporTV 2"))

        app.back()
        // Under the main-thread rule a scroll never settles: the off-screen tile is clicked through its action.
        app.compose.waitForText("Buscar")
        app.compose.onNode(hasText("Buscar") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        app.compose.onNode(hasSetTextAction()).performTextInput("adult")
        app.compose.waitForText("Adult Stories")
        app.tap("Adult Collection Vol. 1")
        PinDialog(app).run {
            enter("0000")
            awaitClosed()
        }
        app.compose.waitForText("ASSISTIR")
        assertTrue(app.compose.hasText("Adult Collection Vol. 1"))
        app.back()
        app.compose.waitForText("Adult Stories")
        app.tap("Adult Stories")
        app.compose.waitForText("Episódio 2")
    }
}
