package app.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

/** Tells when the system download [id], started from [holder]'s row, has finished. */
class DownloadCompleteReceiver(val holder: VideoViewHolder, val id: Long) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != id) return
        context.unregisterReceiver(this)
        Toast.makeText(context, "Download complete", Toast.LENGTH_SHORT).show()
    }
}
