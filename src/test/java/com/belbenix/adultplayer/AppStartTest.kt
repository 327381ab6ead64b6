package com.belbenix.adultplayer

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule val app = AppRule()

    /** Splash asks the panel's trial service by device id; the refusal's message shows on login. */
    @Test
    fun splashAsksForTrialThenLoginShowsTheRefusal() {
        app.compose.waitForText("Teste grátis indisponível para este dispositivo.")
        assertTrue(app.compose.hasText("Usuário"))
        assertTrue(app.compose.hasText("Senha"))
    }
}
