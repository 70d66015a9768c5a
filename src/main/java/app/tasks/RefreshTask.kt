package app.tasks

import download.ui.DownloadsPagerFragment

/**
 * Kind 28 (the only kind): while a download runs, rebinds the head row of the downloads list so its
 * bytes and percent follow the file, then runs again a second later on the pager's handler. The
 * change carries a payload, so the row is rebound in the same holder that its open menu keeps.
 * DownloadsPagerFragment.stopRefreshing ends it, and it ends by itself once the pager is gone.
 */
class RefreshTask(val kind: Int, val pager: DownloadsPagerFragment) : Runnable {
    override fun run() {
        if (!pager.isAdded) return
        pager.downloadsFragment?.recyclerView?.adapter?.notifyItemChanged(0, kind)
        val handler = pager.handler ?: return
        handler.removeCallbacks(this)
        handler.postDelayed(this, 1000)
    }
}
