/*
 * Binds one row of a video list and handles its three buttons through a single click listener.
 * Edit opens a rename dialog, play streams the item's link in the fragment's fullscreen video
 * view, and download either goes through a storage permission request or calls startDownload
 * directly. startDownload adds the item to the DownloadStore, saves it, and starts the app's
 * download service from the stored entry. For certain link hosts it also queues a system download
 * and registers completion receivers. It then removes the row, closes the options dialog and shows
 * a toast.
 */
package app.download

import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixletec.browser.MyApp
import com.ixletec.browser.R
import com.ixletec.browser.helper.DownloadManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * All shared context comes from adapter.state; its activity and fragment must be set before any
 * click, or the !! lookups throw.
 */
class VideoViewHolder(val adapter: VideoListAdapter, itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    val titleView: TextView = itemView.findViewById(R.id.video_title)
    val nameView: TextView = itemView.findViewById(R.id.video_download_file_name)
    val playButton: ImageView = itemView.findViewById(R.id.popup_play_btn)
    val downloadButton: ImageView = itemView.findViewById(R.id.popup_download_btn)

    init {
        playButton.setOnClickListener(this)
        downloadButton.setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.popup_edit_video_name_btn).setOnClickListener(this)
    }

    /**
     * Buttons are told apart by reference identity, so every clickable view must be one of the
     * three wired in init.
     */
    override fun onClick(v: View) {
        val editBtn = itemView.findViewById<View>(R.id.popup_edit_video_name_btn)
        val state = adapter.state
        if (v === editBtn) {
            // The dialog starts from the file name currently shown in the row.
            RenameFileDialog(this, state.activity!!, nameView.text.toString())
        } else if (v === downloadButton) {
            // Storage permission is only requested up to Android 12L
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                // On API 32 and below the download is not started here; only the permission
                // request runs, with request code 0.
                StoragePermissionRequest(this, state.activity!!, 0).request()
            } else {
                startDownload()
            }
        } else if (v === playButton) {
            // adapterPosition indexes state.items, so the list must match the adapter's rows. A
            // position of -1 during a layout change would throw.
            val item = state.items[adapterPosition]
            val url = item.link
            val fragment = state.fragment!!
            fragment.optionsDialog.dismiss()
            fragment.fullscreenContainer.visibility = View.VISIBLE
            fragment.videoView.setVideoURI(Uri.parse(url))
            fragment.videoView.play()
        }
    }

    fun startDownload() {
        val state = adapter.state

        // The item is read before it is removed from state.items further down.
        val item = state.items[adapterPosition]

        val store = DownloadStore.get(state.activity!!)

        // Create a new download list item
        val size = item.size
        val type = item.type
        val link = item.link
        val name = item.name
        val page = item.page
        val website = item.website
        val chunked = item.chunked

        // The stored name comes from uniqueName, and both the service and the system path use it
        // rather than the raw video name.
        val fileName = store.uniqueName(name, type)

        // This copies every field except name, which becomes the unique file name, so the saved
        // entry and the raw list item can differ.
        val addItem = DownloadItem().apply {
            this.link = link
            this.name = fileName
            this.page = page
            this.size = size
            this.type = type
            this.chunked = chunked
            this.website = website
        }
        // Append it to the items list
        store.downloads.add(0, addItem)
        // Save the download list
        store.save(state.activity!!)
        // The service extras come from store.latest(), not from addItem directly.
        val downloaded = store.latest()

        // Pass the intent to the download manager to start the service
        val intent = MyApp.instance!!.downloadIntent
        // The same app-wide intent object is reused, and each putExtra overwrites the value for
        // that key left by an earlier download.
        DownloadManager.prepare()
        intent.putExtra("link", downloaded.link)
        intent.putExtra("name", downloaded.name)
        intent.putExtra("type", downloaded.type)
        intent.putExtra("size", downloaded.size)
        intent.putExtra("page", downloaded.page)
        intent.putExtra("chunked", downloaded.chunked)
        intent.putExtra("website", downloaded.website)
        MyApp.instance!!.startService(intent)

        // Only links containing "://twit" or "://tikcdn" are also queued with the system
        // DownloadManager, alongside the service started above.
        if (item.link.contains("://twit") || item.link.contains("://tikcdn")) {

            val videoLink = item.link
            val fileName = downloaded.name

            val uri = Uri.parse(videoLink)
            val request = android.app.DownloadManager.Request(uri)

            request.setTitle(state.activity!!.resources.getString(R.string.app_name))
            request.setDescription("Downloading...")
            // The target is Downloads/<app name>/<fileName>_<14-digit yyyyMMddHHmmss
            // timestamp>.mp4, so repeated downloads of the same name get distinct paths.
            request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            state.activity!!.resources.getString(R.string.app_name) + File.separator + fileName + "_" + SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(
            Date()
            ) + ".mp4"
            )
            request.allowScanningByMediaScanner()

            // The ID returned by enqueue is kept on the adapter and passed to
            // DownloadCompleteReceiver, so it can match the completion broadcast for this request.
            adapter.downloadId = (state.activity!!.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager).enqueue(request)
            android.app.DownloadManager.Query().setFilterById(adapter.downloadId)
            // From Android 13 registration goes through ContextCompat; older versions use plain
            // registerReceiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val completeReceiver = adapter.completeReceiver
                ContextCompat.registerReceiver(state.activity!!, DownloadCompleteReceiver(this, adapter.downloadId), IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED)
                ContextCompat.registerReceiver(state.activity!!, completeReceiver, IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED)
            } else {
                state.activity!!.registerReceiver(DownloadCompleteReceiver(this, adapter.downloadId), IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                state.activity!!.registerReceiver(adapter.completeReceiver, IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            }
        }

        // Remove the item from the list
        state.items.removeAt(adapterPosition)
        adapter.refresh()

        // Dismiss the options dialog and refresh the fragment
        val fragment = state.fragment!!
        fragment.optionsDialog.dismiss()
        // The fab state is refreshed after the store gained a new entry.
        fragment.refreshFabState()

        // Show a toast to indicate that the download has started
        Toast.makeText(state.activity!!, "Download is started", Toast.LENGTH_LONG).show()
    }
}
