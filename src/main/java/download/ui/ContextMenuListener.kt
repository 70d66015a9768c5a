package download.ui

import android.app.AlertDialog
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DismissListener
import com.ixletec.browser.R

/**
 * This creates a context menu listener that will handle a click on a download item popup menu and
 * react accordingly
 *
 * @param holder    the view holder for the context menu
 * @param fragment  the download fragment
 */
class ContextMenuListener(holder: DownloadViewHolder, fragment: DownloadListFragment) :
    PopupMenu.OnMenuItemClickListener {
    @JvmField
    val fragment: DownloadListFragment
    @JvmField
    val holder: DownloadViewHolder
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            R.id.deleteDownloadButton -> {
                // Deleting waits for confirmation. DeleteConfirmListener reads the position itself
                // when "Yes" is pressed.
                AlertDialog.Builder(fragment.activity)
                    .setMessage("Do you want to delete this item?")
                    .setPositiveButton("Yes", DeleteConfirmListener(holder, fragment))
                    .setNegativeButton("No", DismissListener(2))
                    .create()
                    .show()
                true
            }
            R.id.renameDownloadButton -> {
                val position: Int = holder.getAdapterPosition()
                // NO_POSITION means the holder is not bound to a current item. The click is
                // consumed and no dialog opens.
                if (position == RecyclerView.NO_POSITION) return true
                // Stored so that FragmentTask can dismiss the dialog if the queue head is removed
                // while it is open.
                fragment.activeDialog =
                    RenameDialog(
                        fragment,
                        position,
                        holder,
                        fragment.activity,
                        holder.nameView.text.toString()
                    )
                true
            }
            else -> onMenuItemClick(item)
        }
    }

    init {
        this.fragment = fragment
        this.holder = holder
    }
}
