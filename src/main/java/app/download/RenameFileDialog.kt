package app.download

import android.app.Activity
import app.dialog.BaseDialog

/** Renames the spotted video of [holder]'s row before it is downloaded. */
class RenameFileDialog(@JvmField val holder: VideoViewHolder, activity: Activity?, text: String?) :
    BaseDialog(activity, text) {
    override fun onConfirm(newName: String) {
        val position = holder.adapterPosition
        if (position < 0) return
        holder.adapter.state.items[position].name = newName
        holder.adapter.notifyItemChanged(position)
    }
}
