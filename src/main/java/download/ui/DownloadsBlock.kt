package download.ui

import android.view.View
import app.dialog.FileAdapter
import app.download.DownloadStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lists the download folder off the main thread, newest first, leaving out the files of entries still
 * queued, and shows the files on [owner]'s page.
 */
class DownloadsBlock(val owner: DownloadDialogOwner) {
    suspend fun run() {
        val folder = DownloadStore.folder(owner.requireContext())
        val queued = DownloadStore.get(owner.requireContext()).downloads.map { it.name + "." + it.type }
        val files = withContext(Dispatchers.IO) {
            folder.listFiles()?.filter { it.isFile && it.name !in queued }?.sortedByDescending { it.lastModified() }.orEmpty()
        }
        owner.list!!.adapter = FileAdapter(owner.requireActivity(), files)
        // The page's parent is the files pager, hidden until the first listing.
        (owner.requireView().parent as View).visibility = View.VISIBLE
    }
}
