package download.ui

import android.content.DialogInterface
import android.os.Environment
import android.widget.Toast
import app.dialog.BaseDialog
import app.util.StringUtils
import com.ixletec.browser.R
import com.ixletec.browser.activities.MainActivity
import java.io.File

/**
 * This creates a rename File Dialog
 *
 * @param owner     the fragment for which those downloads are displayed
 * @param position  the position of the item to be renamed
 * @param holder    the view holder for the item to be renamed
 * @param activity  the activity for dialog creation
 * @param text      the text used to initialize the dialog edit text
 */
class RenameDialog(
    owner: DownloadListFragment,
    position: Int,
    holder: DownloadViewHolder,
    activity: MainActivity?,
    text: String?
) : BaseDialog(activity, text) {
    @JvmField
    val owner: DownloadListFragment
    @JvmField
    val position: Int
    @JvmField
    val holder: DownloadViewHolder
    override fun onConfirm(newName: String) {
        // An unchanged name is kept as it is. Otherwise the store picks a unique name for the
        // item's type.
        if (!owner.downloadStore!!.downloads[position].name.equals(newName)) {
            owner.downloadStore!!.downloads[position].name =
                owner.downloadStore!!
                    .uniqueName(newName, owner.downloadStore!!.downloads[position].type)
        }
        val downloadFolder: String = StringUtils.join(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString(), File.separator, owner.getString(R.string.pref_default_download_folder)
        )
        // The new name is read through owner.downloads, which onCreateView assigns from
        // downloadStore.downloads.
        val renamedFile = File(
            downloadFolder,
            StringUtils.withExtension(owner.downloads!![position].name, "." + owner.downloads!![position].type)
        )
        // The holder still shows the old name, because the item is rebound only after this step,
        // so this is the file as it exists now.
        val currentFile = File(downloadFolder, StringUtils.withExtension(holder.nameView.text.toString(), "." + owner.downloads!![position].type))
        if (currentFile.exists()) {
            if (currentFile.renameTo(renamedFile)) {
                owner.saveDownloadList()
                owner.getDownloadAdapter()!!.notifyItemChanged(position)
            } else {
                // The rename failed: the entry takes back the name shown in the holder, and the
                // list is not saved.
                owner.downloads!![position].name = holder.nameView.text.toString()
                Toast.makeText(
                    owner.activity,
                    "Failed: Cannot rename file",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } else {
            // No file exists on disk yet, so only the stored entry is renamed.
            owner.saveDownloadList()
            owner.getDownloadAdapter()!!.notifyItemChanged(position)
        }
        // Cleared on every confirm so that FragmentTask never dismisses a stale dialog.
        owner.activeDialog = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        owner.activeDialog = null
    }

    init {
        this.owner = owner
        this.position = position
        this.holder = holder
    }
}
