/*
 * Binds each queued DownloadItem in the owner fragment's downloads list to a DownloadViewHolder
 * row. Progress is read straight from the partly written file on external storage, not from the
 * download service. Each bind finds the item's destination file, then picks one of four text and
 * progress layouts, depending on whether that file exists and whether the item's total size is
 * known. The isDownloading flag is written from outside, by FragmentTask and DownloadListFragment,
 * and is only read here to choose between an indeterminate and a determinate bar. Rows are rebound
 * whenever the owner calls a notify method, for example from onResume, so the shown progress is a
 * snapshot of that moment.
 */
package download.ui

import android.os.Environment
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadItem
import app.util.StringUtils
import com.ixletec.browser.R
import java.io.File
import java.text.DecimalFormat

/**
 * This creates a new download adapter that returns an adapter to display download items in a
 * recycler view holder
 *
 * @param owner  the owner fragment
 */
class DownloadAdapter(owner: DownloadListFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    val owner: DownloadListFragment
    /**
     * Read by onBindViewHolder only when the total size is unknown: false makes the bar
     * indeterminate, true makes it determinate. FragmentTask task 2, which is posted after a
     * download is started, sets it to false.
     */
    @JvmField
    var isDownloading = false
    /**
     * Fixed at -1; onBindViewHolder hides a row only when that row's adapter position equals this
     * value.
     */
    @JvmField
    val highlightedPosition = -1
    override fun getItemCount(): Int {
        // The count follows the shared list directly, so any caller that removes from downloads
        // must call notifyItemRemoved with the same index.
        return owner.downloads!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: DownloadViewHolder = holder as DownloadViewHolder
        val current: DownloadItem = owner.downloads!![position]

        // Set text
        viewHolder.nameView.text = current.name
        val type = "." + current.type

        // Get file status
        val destination = File(
            StringUtils.join(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .toString(), File.separator, viewHolder.owner.getString(R.string.pref_default_download_folder)
            ), StringUtils.withExtension(current.name, type)
        )
        // The path is built the same way RenameDialog builds it: the public Downloads directory,
        // then the folder named by pref_default_download_folder, then the item name with "." plus
        // its type.
        val fileExists = destination.exists()
        val context = viewHolder.owner.activity
        val sizeText: TextView = viewHolder.sizeView
        val progressBar: ProgressBar = viewHolder.progressBar
        val totalSize = current.size

        // Prepares text
        if (fileExists) {
            if (totalSize != null) {
                val downloadedSize = destination.length()
                val downloadedText = Formatter.formatFileSize(context, downloadedSize)
                // Worked example: 512000 bytes on disk out of a 1024000-byte total gives 50.0,
                // shown as "50.00" with progress 50. A file larger than the declared size would
                // give more than 100, so the value is capped.
                var downloadProgress = downloadedSize * 100.0 / totalSize.toLong()
                if (downloadProgress > 100) {
                    downloadProgress = 100.0
                }
                // The pattern pads to two integer digits, so 5.5 is shown as "05.50".
                val progressText = DecimalFormat("00.00").format(downloadProgress)
                progressBar.progress = downloadProgress.toInt()
                val formattedText = (downloadedText
                        + " / " + Formatter.formatFileSize(context, totalSize.toLong())
                        + " " + progressText + "%")
                sizeText.text = formattedText
            } else {
                val downloadedSize = destination.length()
                sizeText.text = Formatter.formatShortFileSize(context, downloadedSize)
                // The flag is read through the owner's current adapter, which is this adapter when
                // it is the one attached to the recycler view.
                if (!viewHolder.owner.getDownloadAdapter()!!.isDownloading) {
                    if (!progressBar.isIndeterminate) {
                        progressBar.isIndeterminate = true
                    }
                } else {
                    progressBar.isIndeterminate = false
                }
            }
        } else {
            // Nothing has been written yet. Progress is reset because the holder may be recycled
            // from a row that showed progress.
            if (totalSize != null) {
                var formattedText = "0KB /"
                formattedText = formattedText + " " + Formatter.formatShortFileSize(context, totalSize.toLong())
                formattedText = "$formattedText 0%"
                sizeText.text = formattedText
                progressBar.progress = 0
            } else {
                val formattedText = "0kB"
                sizeText.text = formattedText
                progressBar.progress = 0
            }
        }

        // Hides the item at the highlighted position
        val currentAdapter: DownloadAdapter = viewHolder.owner.getDownloadAdapter()!!
        val currentPosition: Int = holder.getAdapterPosition()
        val highlightedPosition: Int = currentAdapter.highlightedPosition
        val currentItemView = holder.itemView
        if (highlightedPosition == currentPosition) {
            currentItemView.visibility = View.INVISIBLE
        } else {
            currentItemView.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(owner.activity)
        val view: View = inflater.inflate(
            R.layout.download_items, parent,  // root view
            false // attach to root
        )
        return DownloadViewHolder(owner, view)
    }

    init {
        this.owner = owner
    }
}
