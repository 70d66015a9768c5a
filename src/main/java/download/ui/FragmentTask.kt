/*
 * Runnable that carries one UI update for DownloadListFragment, chosen by the task code. Codes 0
 * and 1 finish the head download: they show the download icon, stop refreshing, remove index 0,
 * save, notify the adapter, then start the next item; code 1 first dismisses an open rename
 * dialog. Code 2 shows the pause icon and clears the adapter's isDownloading flag. Any other code
 * shows the download icon, stops refreshing and sets the flag.
 */
package download.ui

import com.ixletec.browser.R

class FragmentTask(fragment: DownloadListFragment, task: Int) : Runnable {
    @JvmField
    val fragment: DownloadListFragment
    @JvmField
    val task: Int
    override fun run() {
        when (task) {
            0 -> {
                fragment.fab!!.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_cloud_download_white_24px))
                if (fragment.pagerFragment != null) {
                    fragment.pagerFragment!!.stopRefreshing()
                }
                if (!fragment.downloads!!.isEmpty()) {
                    fragment.downloads!!.removeAt(0)
                    fragment.saveDownloadList()
                    // Skipped when no adapter is attached, which is the case when the list was
                    // empty at first inflation.
                    fragment.getDownloadAdapter()?.notifyItemRemoved(0)
                }
                // With an empty list startNextDownload does nothing, so nothing further happens
                // when no item was removed.
                fragment.startNextDownload()
            }
            1 -> {
                // An open RenameDialog keeps a fixed position, which would point to a different
                // item once index 0 is removed below.
                if (fragment.activeDialog != null && fragment.activeDialog!!.dialog.isShowing) {
                    fragment.activeDialog!!.dialog.dismiss()
                }
                fragment.fab!!.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_cloud_download_white_24px))
                if (fragment.pagerFragment != null) {
                    fragment.pagerFragment!!.stopRefreshing()
                }
                if (!fragment.downloads!!.isEmpty()) {
                    fragment.downloads!!.removeAt(0)
                    fragment.saveDownloadList()
                    // The secondary and tertiary pager fragments must be set here
                    fragment.secondaryPagerFragment!!
                    if (fragment.getDownloadAdapter() != null) {
                        val adapter: DownloadAdapter = fragment.getDownloadAdapter()!!
                        adapter.notifyItemRemoved(0)
                    }
                    fragment.tertiaryPagerFragment!!
                }
                fragment.startNextDownload()
            }
            2 -> {
                fragment.fab!!.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_pause_white_24dp))
                if (fragment.getDownloadAdapter() != null) {
                    fragment.getDownloadAdapter()!!.isDownloading = false
                }
            }
            else -> {
                fragment.fab!!.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_cloud_download_white_24px))
                if (fragment.pagerFragment != null) {
                    fragment.pagerFragment!!.stopRefreshing()
                }
                if (fragment.getDownloadAdapter() != null) {
                    fragment.getDownloadAdapter()!!.isDownloading = true
                }
            }
        }
    }

    init {
        this.fragment = fragment
        this.task = task
    }
}
