/*
 * Looks up the row's name label, thumbnail, share button and delete button once when the holder is
 * created, so each bind reuses them.
 */
package app.dialog

import com.ixletec.browser.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val fileName: TextView = view.findViewById(R.id.video_file_name)
    val thumbnail: ImageView = view.findViewById(R.id.video_thumbnail)
    val shareButton: ImageView = view.findViewById(R.id.btn_share_recorded_video)
    val deleteButton: ImageView = view.findViewById(R.id.btn_delete_video)
}
