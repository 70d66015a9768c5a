/*
 * Shows the queue of downloads held by DownloadStore, where the item at index 0 is the one being
 * downloaded or the next to start. startNextDownload copies that head item's fields into the
 * application's download intent, starts the service, then posts FragmentTask 2 to switch the
 * button to pause. FragmentTask and DeleteConfirmListener call it after removing the head.
 * onViewCreated sets the button icon and the adapter's isDownloading flag by checking whether the
 * DownloadManager service is running. The fragment shares the downloads list with the store, so
 * every removal must be followed by saveDownloadList and an adapter notify call.
 */
package download.ui

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.buttons.FabClickListener
import app.download.DownloadItem
import app.download.DownloadStore
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ixletec.browser.MyApp
import com.ixletec.browser.R
import com.ixletec.browser.activities.MainActivity
import com.ixletec.browser.helper.DownloadManager

class DownloadListFragment(activity: MainActivity) : Fragment() {
    @JvmField
    val activity: MainActivity
    @JvmField
    var rootView: View? = null
    @JvmField
    var recyclerView: RecyclerView? = null
    /**
     * This is the same list object as downloadStore.downloads and is reassigned on each
     * onCreateView; changes made here are what saveDownloadList persists.
     */
    @JvmField
    var downloads: ArrayList<DownloadItem>? = null
    @JvmField
    var pagerFragment: DownloadsPagerFragment? = null
    @JvmField
    var fab: FloatingActionButton? = null
    @JvmField
    var downloadStore: DownloadStore? = null
    @JvmField
    var secondaryPagerFragment: DownloadsPagerFragment? = null
    @JvmField
    var tertiaryPagerFragment: DownloadsPagerFragment? = null
    @JvmField
    var activeDialog: RenameDialog? = null

    /**
     * Returns null when no adapter was set, which happens if the list was empty when the view was
     * first inflated; most callers check for null.
     */
    fun getDownloadAdapter(): DownloadAdapter? {
        return recyclerView!!.getAdapter() as DownloadAdapter?
    }

    fun saveDownloadList() {
        downloadStore!!.save(activity)
    }

    /**
     * Does nothing when the list is empty. The extras link, name, type, size, page, chunked and
     * website mirror the fields of the head DownloadItem.
     */
    fun startNextDownload() {
        val downloadIntent: Intent? = (requireActivity().getApplication() as MyApp).downloadIntent
        if (!downloads!!.isEmpty()) {
            val d = downloads!![0]
            downloadIntent!!.putExtra("link", d.link)
            downloadIntent.putExtra("name", d.name)
            downloadIntent.putExtra("type", d.type)
            downloadIntent.putExtra("size", d.size)
            downloadIntent.putExtra("page", d.page)
            downloadIntent.putExtra("chunked", d.chunked)
            downloadIntent.putExtra("website", d.website)
            ((requireActivity().getApplication()) as MyApp).startService(downloadIntent)
            // Posted to the main thread so the fab icon and the adapter flag are changed on the UI
            // thread.
            activity.runOnUiThread(FragmentTask(this, 2))
            if (pagerFragment != null) {
                pagerFragment!!.requireActivity()
                    .runOnUiThread(pagerFragment!!.refreshTask)
            }
        }
    }

    open override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The instance is retained and rootView is cached, so a recreated view returns the same
        // root. The empty-view and adapter choice below is therefore made only once per fragment
        // instance.
        setRetainInstance(true)
        downloadStore = DownloadStore.get(activity)
        downloads = downloadStore!!.downloads

        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_downloads, container, false)
            recyclerView = rootView!!.findViewById<View?>(R.id.download_recycler_view) as RecyclerView?
            val emptyView = rootView!!.findViewById<View?>(R.id.items_empty) as LinearLayout
            // If the list is empty at first inflation, no layout manager or adapter is attached,
            // so later calls through getDownloadAdapter get null.
            if (downloads!!.isEmpty()) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.INVISIBLE
                recyclerView!!.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
                recyclerView!!.setAdapter(DownloadAdapter(this))
                recyclerView!!.setHasFixedSize(true)
            }
            fab = rootView!!.findViewById<View?>(R.id.main_fab) as FloatingActionButton?
            fab!!.setOnClickListener(FabClickListener(4, this))
        }
        // These static references are set for every view, new or reused, and they are cleared in
        // onDestroyView.
        DownloadManager.listFragment = this
        DownloadManager.downloadsFragment = this
        return rootView
    }

    /**
     * The static references are cleared before super so DownloadManager no longer reaches this
     * fragment once its view is gone.
     */
    open override fun onDestroyView() {
        DownloadManager.listFragment = null
        DownloadManager.downloadsFragment = null
        super.onDestroyView()
    }

    open override fun onResume() {
        super.onResume()
        // Rebinds all rows so that progress read from file sizes is current when the screen is
        // shown again.
        if (getDownloadAdapter() != null) {
            getDownloadAdapter()!!.notifyDataSetChanged()
        }
    }

    open override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val manager: ActivityManager = activity.getApplicationContext()
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Services are matched against DownloadManager by class name. On the first match the
        // method returns, so the code after the loop runs only when the service is not running.
        for (service: ActivityManager.RunningServiceInfo in manager.getRunningServices(Int.MAX_VALUE)) {
            if (DownloadManager::class.java.getName() == service.service.className) {
                fab!!.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_pause_white_24dp)
                )
                if (getDownloadAdapter() != null) {
                    // Set to false while the service runs, the same state that FragmentTask task 2
                    // sets after a download starts.
                    getDownloadAdapter()!!.isDownloading = false
                }
                if (pagerFragment != null) {
                    pagerFragment!!.requireActivity()
                        .runOnUiThread(pagerFragment!!.refreshTask)
                }
                return
            }
        }
        fab!!.setImageDrawable(
            getResources().getDrawable(R.drawable.ic_cloud_download_white_24px)
        )
        if (getDownloadAdapter() != null) {
            getDownloadAdapter()!!.isDownloading = true
        }
        if (pagerFragment != null) {
            pagerFragment!!.stopRefreshing()
        }
    }

    init {
        this.activity = activity
    }
}
