package app.buttons

import android.content.Intent
import android.view.View
import com.ixletec.browser.helper.DownloadManager
import download.ui.DownloadListFragment
import download.ui.FragmentTask

/**
 * Kind 4 (the only kind): the downloads list's button. While a download runs (pause icon) it stops the
 * service and shows the download icon; otherwise it starts the head of the queue again.
 */
class FabClickListener(val kind: Int, val fragment: DownloadListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val adapter = fragment.getDownloadAdapter() ?: return
        // isDownloading is false while the pause icon shows.
        if (!adapter.isDownloading) {
            fragment.activity.stopService(Intent(fragment.activity, DownloadManager::class.java))
            FragmentTask(fragment, 3).run()
        } else {
            fragment.startNextDownload()
        }
    }
}
