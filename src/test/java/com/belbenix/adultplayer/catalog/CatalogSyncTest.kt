/*
 * Runs the app end to end through AppRule and MainActivity: a sign-in with its full sync, then a
 * second start that must reuse the stored catalogue, then a forced refresh from settings. The
 * reuse is shown by editing a row directly in the database file between the two starts.
 */
package com.belbenix.adultplayer.catalog

import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belbenix.adultplayer.AppRule
import com.belbenix.adultplayer.MainActivity
import com.belbenix.adultplayer.hasText
import com.belbenix.adultplayer.signIn
import com.belbenix.adultplayer.waitForText
import com.belbenix.adultplayer.tap
import com.belbenix.adultplayer.back
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CatalogSyncTest {
    @get:Rule val app = AppRule()

    /**
     * Sign-in runs the full sync, with its progress, into home. A second start of the app within
     * 12 h keeps the Room catalogue (a row changed behind the app stays changed), and settings'
     * "Atualizar Conteúdo" downloads it again.
     */
    @Test
    fun fullSyncThenCachedStartThenRefreshFromSettings() {
        app.signIn()
        // Collects every progress message seen at any poll, since each one may be on screen only
        // briefly.
        val seen = mutableSetOf<String>()
        // Each poll records the progress messages on screen, and the wait ends once home shows
        // "JOGOS DE HOJE", for up to 60 seconds.
        app.compose.waitUntil(60_000) {
            listOf("Sincronizando categorias...", "Baixando canais ao vivo...", "Baixando filmes...", "Baixando séries...").filterTo(seen, app.compose::hasText)
            app.compose.hasText("JOGOS DE HOJE")
        }
        assertTrue("sync progress: $seen", seen.isNotEmpty())

        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Renames channel 101 behind the app's back; only a start that keeps the Room catalogue
        // still shows the new name.
        SQLiteDatabase.openDatabase(context.getDatabasePath("sky_player_db").path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("UPDATE channels SET name = ? WHERE id = ?", arrayOf<Any>("SporTV (cache)", 101))
        }
        (app.compose.activityRule as ActivityScenarioRule<*>).scenario.moveToState(Lifecycle.State.DESTROYED)
        ActivityScenario.launch(MainActivity::class.java).use {
            app.compose.waitForText("JOGOS DE HOJE", 60_000)
            app.tap("TV ao vivo")
            app.compose.waitForText("SporTV (cache)")

            app.back()
            app.tap("Configurações")
            app.tap("Atualizar Conteúdo")
            // "Atualizando..." shows while the download runs, and the button's label comes back
            // when it ends.
            app.compose.waitForText("Atualizando...")
            app.compose.waitForText("Atualizar Conteúdo", 60_000)
            app.back()
            app.tap("TV ao vivo")
            app.compose.waitForText("SporTV 2")
            // The downloaded name has replaced the edited one.
            app.compose.waitUntil(20_000) { app.compose.hasText("SporTV") && !app.compose.hasText("(cache)") }
        }
    }
}
