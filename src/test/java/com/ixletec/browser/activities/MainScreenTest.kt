/*
 * Builds one MainActivity per test and drives it through clicks and its public methods. Results
 * are checked through urls, the url argument of each fragment on bookmarksFragment's stack, and
 * through the activities it starts. Searches and icon loads finish on other threads, so idle
 * advances the main looper one second at a time and await polls a condition between short real
 * sleeps. ActionGate.count is static and would carry over between tests, so it is zeroed before
 * each one.
 */
package com.ixletec.browser.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import app.ui.ConsentCallback
import com.ixletec.browser.MyApp
import com.ixletec.browser.R
import com.squareup.picasso.PicassoProvider
import data.AppSettings
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import promo.ActionGate
import java.time.Duration

/** The main screen's jobs: search, shortcuts, drawer, back, permissions, night mode, ad gate; splash end. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    // Robolectric creates no content provider of the manifest: Picasso's gets its context here.
    init { Robolectric.setupContentProvider(PicassoProvider::class.java) }
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    /**
     * Each opened page adds one fragment, so the size of this list counts pages and its entries
     * are their addresses.
     */
    private val urls get() = activity.bookmarksFragment!!.fragmentStack.map { it.requireArguments().getString("url") }

    @Before
    fun reset() { ActionGate.count = 0 }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun await(done: () -> Boolean) {
        // Tries at most 300 rounds, roughly 300 seconds of looper time and 3 seconds of real
        // sleep, before the test fails.
        repeat(300) { idle(); if (done()) return; Thread.sleep(10) }
        fail("timed out")
    }

    private fun click(id: Int) { activity.findViewById<View>(id).performClick(); idle() }

    private fun search(text: String) {
        activity.searchInput!!.setText(text)
        activity.onEditorAction(activity.searchInput, EditorInfo.IME_ACTION_SEARCH, null)
        // A search counts as done once a page fragment is on the stack.
        await { urls.isNotEmpty() }
    }

    /**
     * Goes through the dispatcher, so any registered back callbacks, such as the drawer's, get the
     * event first.
     */
    private fun back() { activity.onBackPressedDispatcher.onBackPressed(); idle() }

    /** Nothing draws under Robolectric: step the drawer's slide as frames would. */
    private fun settle() = repeat(20) { activity.appDrawerLayout!!.computeScroll(); idle() }

    private fun started() = shadowOf(activity).nextStartedActivity

    private fun drawerOpen() = activity.appDrawerLayout!!.isDrawerOpen(GravityCompat.START)

    /** The title bar's menu button opens the drawer. */
    private fun openDrawer() { click(R.id.appMenuBtn); settle(); assertTrue(drawerOpen()) }

    @Test
    fun wordsOpenWebSearch() {
        search("kittens")
        // Plain words are turned into a web search URL with the words as the q parameter.
        assertEquals(listOf("https://www.google.com/search?q=kittens"), urls)
    }

    @Test
    fun addressOpensAsIs() {
        // Input that is already an address, here with a port and a path, opens unchanged.
        search("http://127.0.0.1:8080/page.html")
        assertEquals(listOf("http://127.0.0.1:8080/page.html"), urls)
    }

    @Test
    fun launchLinkOpensOnlyOnce() {
        // Starts with a VIEW intent carrying a link, as another app would.
        val launched = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))).setup()
        idle()
        // Stopping and restarting must not open the launch link again, so the stack still holds
        // exactly one fragment.
        launched.pause().stop().restart().start().resume()
        idle()
        assertEquals(1, launched.get().bookmarksFragment!!.fragmentStack.size)
    }

    @Test
    fun emptySearchDoesNothing() {
        activity.searchInput!!.setText("")
        // The sleep and idle give any background search time to add a fragment, and none appears
        // for an empty field.
        click(R.id.fabMenu)
        Thread.sleep(100); idle()
        assertTrue(urls.isEmpty())
    }

    @Test
    fun shortcutsOpenTheirSites() {
        listOf(R.id.shortcutIcon1, R.id.shortcutIcon2, R.id.shortcutIcon3, R.id.shortcutIcon4,
            R.id.shortcutIcon5, R.id.shortcutIcon6).forEach { click(it) }
        // Each of the six shortcuts adds its own fragment, in the order they were clicked.
        assertEquals(listOf("https://www.google.com/", "https://www.facebook.com/", "https://x.com/",
            "https://www.instagram.com/", "https://www.reddit.com/", "https://www.tiktok.com/"), urls)
    }

    @Test
    fun drawerEntries() {
        activity.searchInput!!.setText("words")
        openDrawer()
        click(R.id.search); settle()
        // The search entry clears the field and closes the drawer.
        assertEquals("", activity.searchInput!!.text.toString())
        assertFalse(drawerOpen())
        click(R.id.downloads)
        // The downloads entry starts HelpActivity.
        assertEquals(HelpActivity::class.java.name, started().component!!.className)
        openDrawer()
        click(R.id.settings); settle()
        // The settings entry starts HistoryActivity and closes the drawer.
        assertEquals(HistoryActivity::class.java.name, started().component!!.className)
        assertFalse(drawerOpen())
        click(R.id.share)
        val store = started()
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The share entry starts a VIEW intent for this package's store listing.
        assertEquals("https://play.google.com/store/apps/details?id=com.ixletec.browser", store.dataString)
        click(R.id.exit)
        // The exit entry opens the privacy page as a new fragment instead of leaving.
        assertEquals(listOf("https://app-maker.example/privacy-policy.html"), urls)
    }

    @Test
    fun backClosesDrawerThenTabThenLeaves() {
        search("kittens")
        openDrawer()
        // With the drawer open, back only closes the drawer and the page stays.
        back(); settle()
        assertFalse(drawerOpen())
        assertEquals(1, urls.size)
        // The second back removes the page but keeps the activity open, and only the third
        // finishes it.
        back()
        assertTrue(urls.isEmpty())
        assertFalse(activity.isFinishing)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deniedPermissionShowsRationale() {
        val perms = arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.POST_NOTIFICATIONS)
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        // With a rationale available for the first permission, the result shows a dialog whose
        // positive button asks for the same permissions again.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(perms[0], true)
        activity.onRequestPermissionsResult(46, perms, denied)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertArrayEquals(perms, shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // With no rationale left, the app's settings page opens instead.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(perms[0], false)
        activity.onRequestPermissionsResult(46, perms, denied)
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().action)
    }

    @Test
    fun nightModeSavedAndApplied() {
        // Both AppSettings and the default night mode are process-wide, so finally resets them for
        // later tests even if an assertion fails.
        try {
            AppSettings.instance!!.nightMode = true
            controller.pause().stop().destroy()
            // The stored flag is checked only after the activity has been destroyed, so by then it
            // must have reached the settings preferences.
            assertTrue(activity.getSharedPreferences("settings", 0).getBoolean("nightMode", false))
            // With the singleton cleared, MyApp.onCreate has to take night mode from what was
            // stored rather than from memory.
            AppSettings.instance = null
            MyApp.instance!!.onCreate()
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        } finally {
            AppSettings.instance!!.nightMode = false
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    @Test
    fun seventhActionShowsAdInstead() {
        var ran = 0
        // With the count at zero, seven gated calls run the action six times: the seventh does not
        // run it.
        repeat(7) { activity.runGatedAction { ran++ } }
        assertEquals(6, ran)
        // runCountedAction runs its action even right after the gate has held one back.
        activity.runCountedAction { ran++ }
        assertEquals(7, ran)
    }

    @Test
    fun consentEndsInMainScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        // A successful consent update stores gdpr as true in PreferencesSettings. Once the looper
        // runs, the splash starts MainActivity.
        ConsentCallback(splash).onConsentInfoUpdateSuccess()
        assertTrue(splash.getSharedPreferences("PreferencesSettings", 0).getBoolean("gdpr", false))
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
