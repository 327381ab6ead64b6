/*
 * These checks run the sign-in rules under Robolectric without the UI. XtreamAccountStatus decides
 * from a UserInfoDto whether an account is active, blocked or past its expiry. ProfileStore keeps
 * saved accounts next to the session from sessionManager(), and ProfilesViewModel picks the next
 * active profile after a delete. The store tests first delete every saved profile, so their
 * expected lists start from empty whatever earlier code saved.
 */
package com.belbenix.adultplayer.signin

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.room.Room
import com.belbenix.adultplayer.core.network.ServerHostHolder
import com.belbenix.adultplayer.core.session.ProfileStore
import com.belbenix.adultplayer.core.session.UserProfile
import com.belbenix.adultplayer.core.session.XtreamAccountStatus
import com.belbenix.adultplayer.data.local.database.SkyPlayerDatabase
import com.belbenix.adultplayer.data.remote.dto.UserInfoDto
import com.belbenix.adultplayer.data.sync.CatalogSyncManager
import com.belbenix.adultplayer.home.eventually
import com.belbenix.adultplayer.home.unused
import com.belbenix.adultplayer.presentation.profiles.ProfilesViewModel
import com.belbenix.adultplayer.sessionManager
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SignInRulesTest {

    /**
     * Builds a UserInfoDto that counts as active by default (auth "1", status "Active", no
     * message, no expiry), so each assertion changes one field at a time.
     */
    private fun info(auth: String? = "1", status: String? = "Active", message: String? = null, exp: String? = null) =
        UserInfoDto(auth = auth, status = status, message = message, expDate = exp)

    /** auth decides first (0 or "false" blocks, only 1 activates), then the blocked words. */
    @Test
    fun accountStatusFromAuthAndBlockedWords() {
        assertTrue(XtreamAccountStatus.isActive(info()))
        assertTrue(XtreamAccountStatus.isActive(info(auth = "true")))
        // auth is read leniently: "true" and the decimal "1.0" both activate, just as "1" does.
        assertTrue(XtreamAccountStatus.isActive(info(auth = "1.0")))
        assertFalse(XtreamAccountStatus.isActive(null))
        // The Xtream answer to a wrong password: auth 0 alone.
        assertTrue(XtreamAccountStatus.isBlockedOrExpired(UserInfoDto(auth = "0")))
        assertTrue(XtreamAccountStatus.isBlockedOrExpired(info(auth = "false")))
        // A missing auth neither blocks nor activates.
        assertFalse(XtreamAccountStatus.isBlockedOrExpired(info(auth = null)))
        assertFalse(XtreamAccountStatus.isActive(info(auth = null)))

        // Each blocked word fails alone, matched regardless of case and surrounding spaces, as "
        // OFF " shows. The word is passed as the assertion message, so a failure names it.
        for (word in listOf("Banned", "Expired", "Disabled", "Bloqueado", "inativo", "Inactive", " OFF "))
            assertFalse(word, XtreamAccountStatus.isActive(info(status = word)))
        assertFalse(XtreamAccountStatus.isActive(info(message = "Account blocked")))
        // Matching is not a plain substring test: "offline" contains "off" yet stays active, and a
        // friendly message blocks nothing.
        assertTrue(XtreamAccountStatus.isActive(info(status = "offline")))
        assertTrue(XtreamAccountStatus.isActive(info(message = "Bem-vindo!")))
    }

    /** Expiry: epoch seconds or millis, the date forms (a bare date lasts the whole day), and "never". */
    @Test
    fun expiryDateForms() {
        // Now in epoch seconds. An hour either side keeps each check well clear of the moment the
        // test runs.
        val nowS = System.currentTimeMillis() / 1000
        assertTrue(XtreamAccountStatus.isExpDatePast((nowS - 3600).toString()))
        assertFalse(XtreamAccountStatus.isExpDatePast((nowS + 3600).toString()))
        // The same instants multiplied by 1000 must be read as milliseconds. For example, (now -
        // 3600) * 1000 is still an hour ago, not a far-future count of seconds.
        assertTrue(XtreamAccountStatus.isExpDatePast(((nowS - 3600) * 1000).toString()))
        assertFalse(XtreamAccountStatus.isExpDatePast(((nowS + 3600) * 1000).toString()))
        assertFalse(XtreamAccountStatus.isExpDatePast("999999999"))
        // Null, blank, "0" and the text forms all mean no expiry, so none is past. Each value
        // doubles as the failure message.
        for (never in listOf(null, "", "0", "Unlimited", "never", "sem data"))
            assertFalse("$never", XtreamAccountStatus.isExpDatePast(never))

        // The dates are taken relative to today, so the test holds on any run date. "$yesterday"
        // prints as ISO yyyy-MM-dd.
        val yesterday = LocalDate.now().minusDays(1)
        val tomorrow = LocalDate.now().plusDays(1)
        // These are day-first forms, zero-padded: 5 March 2024 becomes 05/03/2024 or 05-03-2024.
        // An optional time follows after a space.
        fun ddMMyyyy(d: LocalDate) = "%02d/%02d/%04d".format(d.dayOfMonth, d.monthValue, d.year)
        fun ddMMyyyyDash(d: LocalDate) = "%02d-%02d-%04d".format(d.dayOfMonth, d.monthValue, d.year)
        assertTrue(XtreamAccountStatus.isExpDatePast("$yesterday"))
        assertFalse(XtreamAccountStatus.isExpDatePast("$tomorrow"))
        assertTrue(XtreamAccountStatus.isExpDatePast("$yesterday 10:00:00"))
        assertTrue(XtreamAccountStatus.isExpDatePast("${yesterday}T10:00:00"))
        assertFalse(XtreamAccountStatus.isExpDatePast("${tomorrow}T10:00:00"))
        assertTrue(XtreamAccountStatus.isExpDatePast(ddMMyyyy(yesterday)))
        assertFalse(XtreamAccountStatus.isExpDatePast(ddMMyyyy(tomorrow) + " 08:30"))
        assertTrue(XtreamAccountStatus.isExpDatePast(ddMMyyyyDash(yesterday)))
        assertFalse(XtreamAccountStatus.isExpDatePast(ddMMyyyyDash(tomorrow) + " 08:30:00"))
        // A past expiry blocks an otherwise active account.
        assertFalse(XtreamAccountStatus.isActive(info(exp = (nowS - 60).toString())))
    }

    /** Upsert matches usernames ignoring case and keeps the colour; delete removes every match. */
    @Test
    fun profileStoreUpsertAndDelete() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val store = ProfileStore(context, sessionManager(), ServerHostHolder())
        // Deletes whatever profiles exist so the assertions below see only what this test adds.
        store.profiles.first().forEach { store.delete(it.username) }

        store.upsert(UserProfile("demo", "demo123", "http://a/"))
        store.upsert(UserProfile("maria", "maria2024", "http://a/"))
        // The same name in another case replaces maria's entry in place. Username, password and
        // URL take the new values, but the passed colorIndex 5 is dropped and the stored 1 is
        // kept.
        store.upsert(UserProfile("MARIA", "nova", "http://b/", colorIndex = 5))
        assertEquals(
            listOf(UserProfile("demo", "demo123", "http://a/", 0), UserProfile("MARIA", "nova", "http://b/", 1)),
            store.profiles.first()
        )

        // Delete also ignores case ("Demo" removes demo), and an unknown name changes nothing and
        // does not throw.
        store.delete("Demo")
        store.delete("ninguem")
        assertEquals(listOf("MARIA"), store.profiles.first().map { it.username })
        store.upsert(UserProfile("joao", "x", "http://a/"))
        // joao is given colorIndex 1 even though MARIA still holds 1, so colours can repeat
        // between profiles.
        assertEquals(1, store.profiles.first().last().colorIndex)
        store.delete("maria")
        store.delete("joao")
        assertEquals(emptyList<UserProfile>(), store.profiles.first())
    }

    /** Deleting the active profile from the profiles screen activates the first one left. */
    @Test
    fun deletingTheActiveProfileActivatesTheNext() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val session = sessionManager()
        val store = ProfileStore(context, session, ServerHostHolder())
        val demo = UserProfile("demo", "demo123", "http://a/")
        // Starts from an empty store, then demo is made active so that deleting it forces a
        // switch.
        store.profiles.first().forEach { store.delete(it.username) }
        store.upsert(demo)
        store.upsert(UserProfile("maria", "maria2024", "http://b/"))
        store.activate(demo)
        // An in-memory Room database gives CatalogSyncManager a real dao without using the app's
        // database file.
        val dao = Room.inMemoryDatabaseBuilder(context, SkyPlayerDatabase::class.java).build().dao()
        val profiles = ProfilesViewModel(store, session, CatalogSyncManager(unused(), unused(), unused(), dao, session))
        // The completion callback is left empty; the result is checked through the session
        // instead.
        profiles.delete(demo) {}
        // The read maps a still-present demo to null, so eventually only accepts a different name.
        // That name must be maria, the only profile left, and her DNS must become active below.
        assertEquals("maria", eventually { runBlocking { session.username.first() }?.takeIf { it != "demo" } })
        assertEquals("http://b/", session.activeDns.first())
    }
}
