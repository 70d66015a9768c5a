/*
 * Checks the downloads screen, opened from the bottom navigation, with a queue of two items, a and
 * b, of 1024 bytes each; a already has 512 bytes on disk. Rows are reached by measuring and laying
 * out the RecyclerView, row menus by calling the latest popup's listener, and dialogs by pressing
 * their positive button. Service starts and stops and activity starts are read from Robolectric's
 * records rather than run. Only the test that finishes a download builds the service and gives it
 * a local HTTP server. The main looper is idled after actions so that posted work and fragment
 * transactions take effect.
 */
package download.ui

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.dialog.FileAdapter
import app.dialog.FileViewHolder
import app.download.DownloadItem
import app.download.DownloadStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixletec.browser.R
import com.ixletec.browser.activities.MainActivity
import com.ixletec.browser.helper.DownloadManager
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/** The downloads screen (queue rows, pause/resume, rename, delete) and the finished files. */
@RunWith(RobolectricTestRunner::class)
class DownloadsScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store get() = DownloadStore.get(app)
    private val folder get() = DownloadStore.folder(app)
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var pager: DownloadsPagerFragment
    private lateinit var list: DownloadListFragment

    @Before
    fun openScreen() {
        // 512 of the 1024 bytes the queue lists for a, which puts the head row at 50%.
        folder.mkdirs()
        File(folder, "a.mp4").writeBytes(ByteArray(512))
        // Both items claim 1024 bytes. The list is saved before the activity starts, so the screen
        // reads it.
        for (n in listOf("a", "b")) store.downloads.add(DownloadItem().apply { link = "http://127.0.0.1:9/$n"; name = n; type = "mp4"; size = "1024" })
        store.save(app)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // Selecting the item opens the screen, and idle commits the fragment tagged Downloads.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_downloads
        idle()
        pager = activity.supportFragmentManager.findFragmentByTag("Downloads") as DownloadsPagerFragment
        list = pager.downloadsFragment!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun await(done: () -> Boolean) {
        repeat(500) { idle(); if (done()) return; Thread.sleep(10) }
        fail("timed out")
    }
    /**
     * Counts the adapter's items, not the laid-out rows.
     */
    private fun rows() = list.recyclerView!!.adapter!!.itemCount
    /**
     * A list not yet measured and laid out has no holders, so findViewHolderForAdapterPosition
     * would give null. The cast is unchecked, so a wrong T fails only where the result is used.
     */
    private fun <T> holder(rv: RecyclerView, i: Int): T {
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 2000)
        @Suppress("UNCHECKED_CAST") return rv.findViewHolderForAdapterPosition(i) as T
    }
    private fun row(i: Int) = holder<DownloadViewHolder>(list.recyclerView!!, i)
    /**
     * Takes the last recorded service start with a link extra, draining the earlier ones.
     */
    private fun started() = generateSequence { shadowOf(app).nextStartedService }.last { it.hasExtra("link") }
    /**
     * Presses OK on the newest dialog and idles so that whatever its handler posts runs.
     */
    private fun yes() { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle() }
    /**
     * Clicks the row's menu button, then calls the latest popup's listener with the chosen item.
     */
    private fun menu(i: Int, item: Int) {
        row(i).itemView.findViewById<View>(R.id.downloadItemMenuButton).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }
    /**
     * Depth-first search of the view tree for the first EditText; gives null if there is none.
     */
    private fun edit(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
    private fun rename(i: Int, text: String) {
        menu(i, R.id.renameDownloadButton)
        // The rename dialog's text field is found through its decor view.
        edit(ShadowDialog.getLatestDialog().window!!.decorView)!!.setText(text)
        yes()
    }
    /**
     * Drains recorded activity starts up to the first one with the given action; earlier starts
     * with other actions are skipped and lost.
     */
    private fun opened(action: String) = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == action }
    /**
     * The resource id the fab's drawable was created from, used to tell the start icon from the
     * pause icon.
     */
    private fun icon() = shadowOf(list.fab!!.drawable).createdFromResId

    @Test
    fun showsQueueWithHeadProgress() {
        assertEquals(2, rows())
        val head = row(0)
        assertEquals("a", head.nameView.text.toString())
        val total = Formatter.formatFileSize(activity, 1024)
        // 512 of 1024 bytes: the text is done size, " / ", total, then the percentage with two
        // decimals, 50.00%, and the bar reads 50.
        assertEquals(Formatter.formatFileSize(activity, 512) + " / $total 50.00%", head.sizeView.text.toString())
        assertEquals(50, head.progressBar.progress)
    }

    @Test
    fun pauseAndResume() {
        assertEquals(R.drawable.ic_cloud_download_white_24px, icon())
        // A first tap starts the service for the head.
        list.fab!!.performClick()
        assertEquals("a", started().getStringExtra("name"))
        assertEquals(R.drawable.ic_pause_white_24dp, icon())
        // A second tap stops DownloadManager and brings back the start icon.
        list.fab!!.performClick()
        assertEquals(DownloadManager::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(R.drawable.ic_cloud_download_white_24px, icon())
    }

    @Test
    fun finishedHeadLeavesListAndNextStarts() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Answers every path with 1024 zero bytes.
        server.createContext("/") { ex -> ex.sendResponseHeaders(200, 1024); ex.responseBody.write(ByteArray(1024)); ex.close() }
        server.start()
        // Only the head points at this server.
        store.downloads[0].link = "http://127.0.0.1:${server.address.port}/a"
        list.fab!!.performClick()
        // Robolectric only records the start, so the service is built from that intent.
        Robolectric.buildService(DownloadManager::class.java, started()).create().startCommand(0, 1)
        await { store.downloads.size == 1 }
        server.stop(0)
        // a.mp4 held 512 bytes beforehand and ends at 1024.
        assertEquals(1024L, File(folder, "a.mp4").length())
        assertEquals(1, rows())
        // The next start names b, so finishing the head starts the next item without another tap.
        assertEquals("b", started().getStringExtra("name"))
    }

    @Test
    fun renameChangesRowAndFile() {
        rename(0, "clip")
        assertEquals("clip", store.downloads[0].name)
        // The file is renamed along with its content: 512 bytes in clip.mp4 and no a.mp4 left.
        assertEquals(512L, File(folder, "clip.mp4").length())
        assertFalse(File(folder, "a.mp4").exists())
        assertEquals("clip", row(0).nameView.text.toString())
        // b asks for the name a already holds, so it gets clip (1).
        rename(1, "clip")
        assertEquals("clip (1)", store.downloads[1].name)
    }

    @Test
    fun deleteRunningHeadAfterRefreshesStartsNext() {
        // Starts the head so it is running when the delete is asked for.
        list.fab!!.performClick()
        menu(0, R.id.deleteDownloadButton)
        // The running row refreshes while its dialog is open.
        repeat(3) { pager.refreshTask!!.run(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // After three refresh rounds of 100 ms each while the dialog is open, confirming must
        // still delete a.
        yes()
        // Only b is left, its row is the one shown, and its download has been started.
        assertEquals(listOf("b"), store.downloads.map { it.name })
        assertEquals(1, rows())
        assertEquals("b", started().getStringExtra("name"))
    }

    @Test
    fun deleteAfterHeadFinishedRemovesNothingElse() {
        menu(0, R.id.deleteDownloadButton)
        // The head's download ends while its dialog is open.
        FragmentTask(list, 0).run()
        idle()
        // Once a has left, b sits at position 0. The assertions require the confirm to delete
        // nothing more, so b stays.
        yes()
        assertEquals(listOf("b"), store.downloads.map { it.name })
        assertEquals(1, rows())
    }

    @Test
    fun rotationKeepsServiceLinkToList() {
        // Rebuilds the activity as on rotation.
        controller.recreate()
        idle()
        // Both of the service's fields must still point at the list fragment taken before the
        // recreate.
        assertSame(list, DownloadManager.listFragment)
        assertSame(list, DownloadManager.downloadsFragment)
    }

    @Test
    fun backClosesScreen() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Back removes the Downloads fragment.
        assertNull(activity.supportFragmentManager.findFragmentByTag("Downloads"))
    }

    @Test
    fun finishedFilesOpenShareDelete() {
        // As on a device, the public Downloads folder lies in external storage (the FileProvider root).
        ShadowEnvironment.setExternalStorageDirectory(folder.parentFile!!.parentFile!!.toPath())
        // a.mp4 lies in the same folder, but the files list below holds only done.mp4, so a file
        // still in the queue is left out.
        val done = File(folder, "done.mp4").apply { writeBytes(ByteArray(100)) }
        pager.rootView!!.findViewById<View>(R.id.filesButton).performClick()
        // The files button asks for confirmation first.
        yes()
        // The files page is the pager's only child fragment.
        val page = pager.childFragmentManager.fragments.single() as DownloadDialogOwner
        // The adapter is set once the listing ends, so it is polled.
        await { page.list!!.adapter != null }
        val adapter = page.list!!.adapter as FileAdapter
        assertEquals(listOf(done), adapter.files)
        val row = holder<FileViewHolder>(page.list!!, 0)
        assertEquals("done.mp4", row.fileName.text.toString())
        // The content URI for this file under the app's FileProvider authority, which the open and
        // share intents must carry.
        val uri = FileProvider.getUriForFile(activity, "com.ixletec.browser.fileprovider", done)
        // Registers a viewer that resolves the view intent, so there is an app to open the file.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.viewer"; name = "Player" } })
        // Tapping the thumbnail sends ACTION_VIEW with the content URI.
        row.thumbnail.performClick()
        val open = opened(Intent.ACTION_VIEW)
        assertEquals(uri, open.data)
        row.shareButton.performClick()
        // Share goes through a chooser whose wrapped intent carries the URI as EXTRA_STREAM.
        val share = opened(Intent.ACTION_CHOOSER)
        assertEquals(uri, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // Delete asks first; after OK, the file is gone and the list empties.
        row.deleteButton.performClick()
        yes()
        await { adapter.itemCount == 0 }
        assertFalse(done.exists())
    }
}
