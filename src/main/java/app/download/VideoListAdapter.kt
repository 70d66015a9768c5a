/*
 * Binds each spotted item of the shared ListState to a video_row holder. It also keeps the last
 * system download id and a receiver that redraws all rows.
 */
package app.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixletec.browser.R
import lists.ListState

/** Rows of the videos sheet, one per spotted video of [state]. */
class VideoListAdapter(val state: ListState) : RecyclerView.Adapter<VideoViewHolder>() {
    // Id of the last download handed to the system download manager
    var downloadId = 0L
    val completeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // The receiver checks nothing in the intent, so what makes it fire depends only on where
        // it is registered.
        override fun onReceive(context: Context, intent: Intent) = refresh()
    }

    override fun getItemCount() = state.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VideoViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.video_row, parent, false))

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = state.items[position]
        // Size is kept as text. When it is null or not a whole number, the row shows the type
        // alone; otherwise it shows the type, a dot and the formatted size.
        val size = item.size?.toLongOrNull()
        holder.titleView.text = if (size == null) item.type else
            item.type + " · " + Formatter.formatFileSize(holder.itemView.context, size)
        holder.nameView.text = item.name
    }

    fun refresh() = notifyDataSetChanged()
}
