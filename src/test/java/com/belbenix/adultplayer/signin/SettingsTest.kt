package com.belbenix.adultplayer.signin

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.core.parental.ParentalControlManager
import com.belbenix.adultplayer.presentation.settings.SettingsViewModel
import com.belbenix.adultplayer.presentation.settings.submitNewPin
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.openHome
import com.belbenix.adultplayer.tap
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule val app = AppRule()

    /** The account part shows username, status and expiry date; "Sair da conta" logs out. */
    @Test
    fun accountPartShowsTheAccountAndLogsOut() {
        app.openHome("demo", "demo123")
        app.tap("Configurações")
        app.compose.waitForText("demo")
        app.compose.waitForText("Active")
        val exp = Instant.ofEpochSecond(session().expDate!!.toLong()).atZone(ZoneId.systemDefault())
        app.compose.waitForText(DateTimeFormatter.ofPattern("dd/MM/yyyy").format(exp))

        app.tap("Sair da conta")
        app.compose.waitForText("Usuário")
        app.waitForSession(loggedIn = false)
    }

    /**
     * "Controle parental"'s dialog handling (submitNewPin, as SettingsScreen runs it): a wrong
     * current PIN keeps the dialog open with its error; the right one closes it and saves the PIN.
     * Driven below the dialog: under Robolectric a focused text field in a dialog window re-lays
     * out every frame, so Compose's test never gets idle there.
     */
    @Test
    fun pinChangeKeepsDialogOnWrongCurrentPinAndSavesOnRightOne() = runBlocking {
        val viewModel = ViewModelProvider(app.compose.activity)[SettingsViewModel::class.java]
        val error = mutableStateOf<String?>(null)
        val shown = mutableStateOf(true)
        val ok = mutableStateOf<String?>(null)
        val parental = ParentalControlManager(ApplicationProvider.getApplicationContext())
        val before = parental.currentPin()

        submitNewPin("4321", viewModel, before + "9", error, shown, ok)
        assertEquals("Senha atual incorreta", error.value)
        assertTrue(shown.value)
        assertEquals(before, parental.currentPin())

        submitNewPin("4321", viewModel, before, error, shown, ok)
        assertEquals(false, shown.value)
        assertEquals("Senha alterada", ok.value)
        assertEquals("4321", parental.currentPin())
    }
}
