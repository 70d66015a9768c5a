/*
 * Runs the download service end to end against an in-process HTTP server bound to a free local
 * port. Each downloading test fills the shared DownloadStore queue, starts DownloadManager by hand
 * through Robolectric, and polls until the queue drains. It then compares the saved files with the
 * bytes the server sent. Robolectric records started services instead of running them, so these
 * tests build the service from an intent themselves. The main looper is idled while polling so
 * that work posted there runs.
 */
package com.ixletec.browser.helper

import android.content.Intent
import android.os.Looper
import android.view.View
import app.download.DownloadItem
import app.download.DownloadStore
import app.download.VideoViewHolder
import com.ixletec.browser.activities.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

/** The download service, the store and the queue, against a local server. */
@RunWith(RobolectricTestRunner::class)
class DownloadingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, which base reads back through server.address. The
     * server starts while the test instance is built, and JUnit builds one instance per test, so
     * each test gets its own server until stop() runs.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val path = ex.requestURI.path
            // Paths ending in .mp4 get 70000 generated bytes. Any other path gets a page whose
            // video tag points at /v.mp4, the URL the first test reports as loaded.
            val body = if (path.endsWith(".mp4")) bytes(path) else "<html><video src=\"/v.mp4\"></video></html>".toByteArray()
            ex.responseHeaders.set("Content-Type", if (path.endsWith(".mp4")) "video/mp4" else "text/html")
            when {
                // This is checked before the method, so /bad.mp4 answers 500 with no body to GET
                // and HEAD alike, even though its Content-Type is already set to video/mp4.
                path.startsWith("/bad") -> ex.sendResponseHeaders(500, -1)
                // A HEAD reply carries no body (-1), so the length is set by hand: 70000 for any
                // .mp4 path.
                ex.requestMethod == "HEAD" -> { ex.responseHeaders.set("Content-Length", "${body.size}"); ex.sendResponseHeaders(200, -1) }
                else -> { ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.write(body) }
            }
            ex.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * Fetched through DownloadStore.get on each use rather than held in a field.
     */
    private val store get() = DownloadStore.get(app)

    /**
     * listFragment is read through the class, so it is shared across tests; clearing it stops a
     * fragment set by an earlier test from carrying over.
     */
    @Before
    fun noListShown() { DownloadManager.listFragment = null }

    @After
    fun stop() = server.stop(0)

    /**
     * Content depends only on the index and the path's length. For /a.mp4 (length 6) the bytes
     * begin 6, 37, 68, and toByte keeps the low eight bits of it * 31 + 6.
     */
    private fun bytes(path: String) = ByteArray(70000) { (it * 31 + path.length).toByte() }
    private fun file(name: String) = File(DownloadStore.folder(app), "$name.mp4")

    /**
     * Runs up to 500 rounds of idling the main looper, checking and sleeping 10 ms, so about five
     * seconds plus idle time before failing. Idling is needed because Robolectric runs main-looper
     * tasks only when asked.
     */
    private fun await(done: () -> Boolean) {
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
        fail("timed out")
    }

    private fun queue(vararg paths: String) {
        // The name is the path without slashes and extension: /a.mp4 gives a, and /clip gives
        // clip.
        for (p in paths) store.downloads.add(DownloadItem().apply { link = base + p; name = p.trim('/').substringBefore('.'); type = "mp4" })
        store.save(app)
    }

    private fun startHead() {
        // Only store.latest() is handed to the service, with chunked set to false.
        val d = store.latest()
        val intent = Intent(app, DownloadManager::class.java).putExtra("link", d.link).putExtra("name", d.name)
            .putExtra("type", d.type).putExtra("chunked", false)
        // Robolectric does not run a service started through startService, so it is built here and
        // given one start command (flags 0, start id 1).
        Robolectric.buildService(DownloadManager::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun tapOnSpottedVideoDownloadsIt() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The page served for this URL references /v.mp4.
        activity.bookmarksFragment!!.loadUrl("$base/page.html")
        shadowOf(Looper.getMainLooper()).idle()
        val tab = activity.bookmarksFragment!!.fragmentStack.last()
        // Called as the web view would when the page fetches its video, which is how the video
        // gets spotted.
        shadowOf(tab.webView).webViewClient.onLoadResource(tab.webView, "$base/v.mp4")
        // The spotted list fills later, so it is polled.
        await { tab.listSource.items.isNotEmpty() }
        tab.fab.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = tab.listSource.list!!
        // Without a measure and layout the list has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        (list.findViewHolderForAdapterPosition(0) as VideoViewHolder).downloadButton.performClick()

        assertTrue(tab.listSource.items.isEmpty())
        assertEquals("Download is started", ShadowToast.getTextOfLatestToast())
        val name = store.latest().name
        // Drains every recorded service start and keeps the last one with a link extra, which is
        // the one the tap queued.
        val started = generateSequence { shadowOf(app).nextStartedService }.last { it.hasExtra("link") }
        Robolectric.buildService(DownloadManager::class.java, started).create().startCommand(0, 1)
        await { store.downloads.isEmpty() }
        assertArrayEquals(bytes("/v.mp4"), file(name).readBytes())
    }

    @Test
    fun queuedDownloadsRunOneAfterTheOther() {
        queue("/a.mp4", "/b.mp4")
        // One start command has to carry the whole queue, since nothing else starts the service
        // here.
        startHead()
        await { store.downloads.isEmpty() }
        assertArrayEquals(bytes("/a.mp4"), file("a").readBytes())
        assertArrayEquals(bytes("/b.mp4"), file("b").readBytes())
    }

    @Test
    fun serverErrorMovesTheQueueOn() {
        queue("/bad.mp4", "/c.mp4")
        // The /bad.mp4 item answers 500. The assertions require it to leave no file and the queue
        // to go on to /c.mp4.
        startHead()
        await { store.downloads.isEmpty() }
        assertFalse(file("bad").exists())
        assertArrayEquals(bytes("/c.mp4"), file("c").readBytes())
    }

    @Test
    fun usedNameGetsUniqueOne() {
        // The item is only queued, not written, yet the assertion shows a queued name counts as
        // taken, so clip yields clip (1).
        queue("/clip")
        assertEquals("clip (1)", store.uniqueName("clip", "mp4"))
        // The folder may not exist yet, so it is created before writing.
        file("clip (1)").apply { parentFile!!.mkdirs(); writeText("x") }
        assertEquals("clip (2)", store.uniqueName("clip", "mp4"))
        // Names are taken per type, so the same name with webm is free.
        assertEquals("clip", store.uniqueName("clip", "webm"))
    }

    @Test
    fun queueSurvivesRestart() {
        queue("/a.mp4", "/b.mp4")
        store.downloads[0].size = "70000"
        store.save(app)
        // A fresh DownloadStore instead of DownloadStore.get, so the list comes from what save
        // wrote.
        val restarted = DownloadStore(app).downloads
        assertEquals(listOf("a", "b"), restarted.map { it.name })
        assertEquals("70000", restarted[0].size)
        // A size that was never set reads back as null.
        assertNull(restarted[1].size)
    }
}
