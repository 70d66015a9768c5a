/*
 * Drives browser tabs through MainActivity's tab fragment and checks how a tab reacts to web view
 * events: address and progress, request blocking, refused and external links, errors, back
 * navigation, full screen and history. The tests fetch the BrowserWebViewClient and chrome client
 * that a tab installed, through the Robolectric shadow of its web view. They then call these
 * clients' methods with hand-built requests, since the shadow loads no real pages. Work these
 * callbacks post to the main looper runs only when idle() is called, so assertions that depend on
 * it come after an idle.
 */
package download

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import app.download.BrowserFragment
import app.download.BrowserWebViewClient
import app.download.HostChecker
import com.ixletec.browser.MyApp
import com.ixletec.browser.R
import com.ixletec.browser.activities.MainActivity
import com.squareup.picasso.PicassoProvider
import data.HistoryDatabase
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Browser tabs, driven from MainActivity; the web view's callbacks are called as a web view would. */
@RunWith(RobolectricTestRunner::class)
class BrowserTabsTest {
    // As at process start, the manifest's Picasso provider comes up before the activity.
    private val controller = Robolectric.setupContentProvider(PicassoProvider::class.java)
        .let { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val activity = controller.get()
    /**
     * Read anew on each use; the activity's field is nullable, and the tests treat it as set once
     * setup() has run.
     */
    private val tabs get() = activity.bookmarksFragment!!

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Host lists and the search run on other threads: run the main looper until [done]. */
    private fun await(done: () -> Boolean) {
        repeat(500) { idle(); if (done()) return; Thread.sleep(10) }
        fail("timed out")
    }

    /**
     * loadUrl adds the tab through a fragment transaction, so the looper is idled before the
     * newest tab, the last in fragmentStack, is returned.
     */
    private fun open(url: String): BrowserFragment {
        tabs.loadUrl(url)
        idle()
        return tabs.fragmentStack.last()
    }

    /**
     * The shadow hands back the client that the tab installed on its web view.
     */
    private fun client(tab: BrowserFragment) = shadowOf(tab.webView).webViewClient as BrowserWebViewClient

    /**
     * Goes through the dispatcher so any registered back callback handles it, then idles so any
     * transactions it starts are committed.
     */
    private fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /**
     * A main-frame GET with a user gesture and no headers, which is enough for the client's
     * intercept and override methods.
     */
    private fun req(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun searchOpensTab() {
        activity.searchInput!!.setText("https://example.com/")
        activity.performSearch()
        // The tab is opened after a search that runs off the main thread, so the stack is polled.
        await { tabs.fragmentStack.isNotEmpty() }
        val tab = tabs.fragmentStack[0]
        // The tab's view is placed directly in contentRoot.
        assertSame(activity.findViewById(R.id.contentRoot), tab.view!!.parent)
        assertEquals("https://example.com/", shadowOf(tab.webView).lastLoadedUrl)
        assertSame(tab, MyApp.instance!!.currentFragment)
    }

    @Test
    fun pageStartFillsAddressAndShowsProgress() {
        val tab = open("https://example.com/")
        client(tab).onPageStarted(tab.webView, "https://example.com/next", null)
        // Progress shows during the callback itself, while the address text is posted and appears
        // only after idle.
        assertEquals(View.VISIBLE, tab.progressBar.visibility)
        idle()
        assertEquals("https://example.com/next", activity.searchInput!!.text.toString())
    }

    @Test
    fun pageStartAfterRotationHidesIntentButton() {
        val tab = open("https://example.com/")
        // Rebuilds the activity as on rotation. The tab object from before is kept, and its view
        // is looked up again.
        controller.recreate()
        idle()
        val button = tab.requireView().findViewById<View>(R.id.intent_button)
        button.visibility = View.VISIBLE
        client(tab).onPageStarted(tab.webView, "https://example.com/next", null)
        assertEquals(View.GONE, button.visibility)
    }

    @Test
    fun listedHostGetsEmptyBody() {
        val tab = open("https://example.com/")
        await { HostChecker.isBlockedHost("google-analytics.com") }
        val answer = client(tab).shouldInterceptRequest(tab.webView, req("https://www.google-analytics.com/collect.js"))
        // The response carries an empty stream, so the page receives nothing.
        assertEquals(0, answer!!.data.available())
        // null lets the web view load the request itself.
        assertNull(client(tab).shouldInterceptRequest(tab.webView, req("https://example.com/app.js")))
    }

    @Test
    fun adHostBlockedOnlyWhileSettingOn() {
        val tab = open("https://example.com/")
        await { tabs.isBlockedUrl("https://ad.doubleclick.net/") }
        val ad = req("https://ad.doubleclick.net/ad.js")
        // An ad host gets a response whose data is null, unlike the empty stream given for a
        // listed host.
        assertNull(client(tab).shouldInterceptRequest(tab.webView, ad)!!.data)
        // commit writes synchronously, so the next call already sees the setting turned off.
        activity.getSharedPreferences("settings", 0).edit().putBoolean(activity.getString(R.string.pref_block_ads), false).commit()
        assertNull(client(tab).shouldInterceptRequest(tab.webView, ad))
    }

    @Test
    fun refusedDomainShowsDialogAndIsNotLoaded() {
        val tab = open("https://example.com/")
        // true means the client took the URL. A dialog shows, and the web view's last loaded URL
        // stays the first page.
        assertTrue(client(tab).shouldOverrideUrlLoading(tab.webView, req("https://www.youtube.com/watch?v=1")))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals("https://example.com/", shadowOf(tab.webView).lastLoadedUrl)
    }

    @Test
    fun mailtoGoesToAnotherApp() {
        val tab = open("https://example.com/")
        // mailto is handed to another app as an ACTION_VIEW intent carrying the same data.
        assertTrue(client(tab).shouldOverrideUrlLoading(tab.webView, req("mailto:a@example.com")))
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("mailto:a@example.com", sent.dataString)
    }

    @Test
    fun timeoutShowsErrorView() {
        val tab = open("https://example.com/")
        // WebResourceError is abstract, so an anonymous subclass reports ERROR_TIMEOUT.
        client(tab).onReceivedError(tab.webView, req("https://example.com/"), object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_TIMEOUT
            override fun getDescription() = "timeout"
        })
        assertEquals(View.VISIBLE, tab.errorLayout.visibility)
    }

    @Test
    fun backGoesBackThenClosesTabs() {
        val first = open("https://example.com/one")
        val second = open("https://example.com/two")
        // Opening a second tab hides the first tab's view.
        assertEquals(View.GONE, first.view!!.visibility)
        // With history behind it, back calls goBack and keeps the tab.
        shadowOf(second.webView).setCanGoBack(true)
        back()
        assertEquals(1, shadowOf(second.webView).goBackInvocations)
        shadowOf(second.webView).setCanGoBack(false)
        // Without history, back closes the tab, shows the one below and puts that tab's URL back
        // in the address.
        back()
        assertEquals(listOf(first), tabs.fragmentStack)
        assertEquals(View.VISIBLE, first.view!!.visibility)
        assertEquals("https://example.com/one", activity.searchInput!!.text.toString())
        // Closing the last tab empties the address and removes every BrowserFragment from the
        // fragment manager.
        back()
        assertTrue(tabs.fragmentStack.isEmpty())
        assertEquals("", activity.searchInput!!.text.toString())
        assertTrue(activity.supportFragmentManager.fragments.none { it is BrowserFragment })
    }

    @Test
    fun backLeavesPageFullScreen() {
        val tab = open("https://example.com/")
        var hidden = false
        // The lambda is the CustomViewCallback; it records that the tab asked the page to leave
        // full screen.
        shadowOf(tab.webView).webChromeClient!!.onShowCustomView(View(activity)) { hidden = true }
        assertEquals(View.VISIBLE, tab.fullscreenContainer.visibility)
        // Back leaves full screen first and closes no tab.
        back()
        assertTrue(hidden)
        assertEquals(View.GONE, tab.fullscreenContainer.visibility)
        assertEquals(1, tabs.fragmentStack.size)
    }

    @Test
    fun finishedPageInHistory() {
        val tab = open("https://example.com/")
        // From here on the shadow runs the client's page-load callbacks on each loadUrl, so the
        // next load goes through the client as a finished page.
        shadowOf(tab.webView).performSuccessfulPageLoadClientCallbacks()
        tab.webView.loadUrl("https://example.com/visited")
        idle()
        // Expects one row whose link is the visited URL; the cursor is closed after counting.
        val rows = HistoryDatabase(activity).database.rawQuery("SELECT title FROM visited_pages WHERE link = ?", arrayOf("https://example.com/visited"))
        assertEquals(1, rows.count)
        rows.close()
    }
}
