/*
 * Robolectric tests of how a browser tab spots videos: a local HttpServer serves pages and files,
 * a MediaApiServer answers at the URL saved as media_api_url, and each test opens a page, hands
 * resource URLs to the tab's WebViewClient, then polls the tab's rows while running the main
 * looper.
 */
package app.download

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.ixletec.browser.R
import com.ixletec.browser.activities.MainActivity
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import mediaapi.MediaApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class VideoSpottingTest {
    /**
     * Paths are added from the server's thread after each response is closed, so a test can wait
     * until a request was fully answered.
     */
    private val served = Collections.synchronizedList(ArrayList<String>())
    private lateinit var site: HttpServer
    private lateinit var api: HttpServer
    private lateinit var base: String
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, read back into base.
        site = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        site.createContext("/") { ex ->
            val path = ex.requestURI.path
            // Every .mp4 is 2048 zero bytes, paths starting /none get a page with no video, and
            // any other page holds a video whose src is /real.mp4.
            val (type, body) = when {
                path.endsWith(".mp4") -> "video/mp4" to ByteArray(2048)
                path.endsWith(".css") -> "text/css" to "body{}".toByteArray()
                path.startsWith("/none") -> "text/html" to "<html></html>".toByteArray()
                else -> "text/html" to "<html><video src=\"/real.mp4\"></video></html>".toByteArray()
            }
            ex.responseHeaders.set("Content-Type", type)
            if (ex.requestMethod == "HEAD") {
                ex.responseHeaders.set("Content-Length", body.size.toString())
                // For HEAD, length -1 sends headers only, with Content-Length giving the body's
                // size.
                ex.sendResponseHeaders(200, -1)
            } else {
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.write(body)
            }
            ex.close()
            served.add(path)
        }
        site.start()
        base = "http://127.0.0.1:${site.address.port}"
        api = MediaApiServer.start(0)
        // commit writes at once, so the setting is in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
            .putString("media_api_url", "http://127.0.0.1:${api.address.port}/download").commit()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        site.stop(0)
        api.stop(0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(done: () -> Boolean) {
        // Up to 200 polls 25 ms apart, about 5 s; on timeout it just returns and the next
        // assertion fails.
        repeat(200) { idle(); if (done()) return; Thread.sleep(25) }
    }

    /** Opens [page] in a tab and loads [resources] in it as the web view would. */
    private fun open(page: String, vararg resources: String): BrowserFragment {
        activity.bookmarksFragment!!.loadUrl(base + page)
        // Idling runs the committed transaction, so the new tab's web view exists before its
        // client is used.
        idle()
        val tab = activity.bookmarksFragment!!.fragmentStack.last()
        val client = shadowOf(tab.webView).webViewClient
        resources.forEach { client.onLoadResource(tab.webView, base + it) }
        return tab
    }

    private fun rows(tab: BrowserFragment) = tab.listSource.items

    private fun row(tab: BrowserFragment): VideoViewHolder {
        // The fab opens the videos sheet; the list is then measured and laid out at 1000 by 2000
        // so RecyclerView binds the holder at position 0.
        tab.fab.performClick()
        idle()
        val list = tab.listSource.list!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(0) as VideoViewHolder
    }

    /**
     * Depth-first search of the dialog's view tree for its first EditText.
     */
    private fun editText(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    @Test
    fun videoResourceAddsRowAndColoursButton() {
        val tab = open("/page.html", "/clip.mp4")
        waitFor { rows(tab).isNotEmpty() }
        val item = rows(tab).single()
        // The name is the page title with each of \ / : * ? " < > | replaced by _.
        assertEquals(tab.webView.title.replace(Regex("[\\\\/:*?\"<>|]"), "_"), item.name)
        assertEquals("mp4", item.type)
        // 2048 is the Content-Length served for .mp4 paths.
        assertEquals("2048", item.size)
        assertEquals("127.0.0.1", item.website)
        // A tab with rows tints its fab button_active.
        assertEquals(ContextCompat.getColor(activity, R.color.button_active), tab.fab.backgroundTintList!!.defaultColor)
    }

    @Test
    fun stylesheetAddsNothing() {
        val tab = open("/page.html", "/site.css")
        // No row is expected, so the test waits for the stylesheet to be served, then sleeps and
        // idles to let any late row arrive.
        waitFor { "/site.css" in served }
        Thread.sleep(200)
        idle()
        assertTrue(rows(tab).isEmpty())
    }

    @Test
    fun twoVideosGiveTwoRows() {
        val tab = open("/page.html", "/a.mp4", "/b.mp4")
        waitFor { rows(tab).size == 2 }
        // Compared as sets, since the two rows may arrive in either order.
        assertEquals(setOf("$base/a.mp4", "$base/b.mp4"), rows(tab).map { it.link }.toSet())
    }

    @Test
    fun renameChangesRowName() {
        val tab = open("/page.html", "/clip.mp4")
        waitFor { rows(tab).isNotEmpty() }
        val holder = row(tab)
        holder.itemView.findViewById<View>(R.id.popup_edit_video_name_btn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        editText(dialog.window!!.decorView)!!.setText("holiday")
        // button1 is the dialog's positive button.
        dialog.findViewById<View>(android.R.id.button1).performClick()
        idle()
        assertEquals("holiday", rows(tab).single().name)
        // row(tab) lays the list out again, so the bound holder must show the new name too.
        assertEquals("holiday", row(tab).nameView.text.toString())
    }

    @Test
    fun playShowsFullScreenPlayer() {
        val tab = open("/page.html", "/clip.mp4")
        waitFor { rows(tab).isNotEmpty() }
        row(tab).playButton.performClick()
        assertEquals(View.VISIBLE, tab.fullscreenContainer.visibility)
        assertFalse(tab.optionsDialog.isShowing)
    }

    @Test
    fun twitterAndTiktokPagesResolveThroughApi() {
        for (page in listOf("/twitter.com/i/status/1", "/tiktok.com/@u/video/2")) {
            val tab = open(page, "/stream.mp4")
            waitFor { rows(tab).isNotEmpty() }
            // The expected link is the /real.mp4 of the served page, not the /stream.mp4 resource
            // that was reported.
            assertEquals("$base/real.mp4", rows(tab).single().link)
        }
    }

    @Test
    fun failingApiAnswerAddsNothing() {
        val tab = open("/none/twitter.com/i/status/3", "/stream.mp4")
        // Waits until the /none page, which has no video, has been served, then gives the answer
        // 300 ms to produce a row it must not add.
        waitFor { "/none/twitter.com/i/status/3" in served }
        Thread.sleep(300)
        idle()
        assertTrue(rows(tab).isEmpty())
    }
}
