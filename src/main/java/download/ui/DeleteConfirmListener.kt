package download.ui

import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView

class DeleteConfirmListener(holder: DownloadViewHolder, fragment: DownloadListFragment) :
    DialogInterface.OnClickListener {
    @JvmField
    val holder: DownloadViewHolder
    @JvmField
    val fragment: DownloadListFragment
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The position is read when "Yes" is pressed, not when the menu opened, so earlier
        // removals are already counted.
        val adapterPosition: Int = holder.getAdapterPosition()
        // NO_POSITION means the item left the list while the dialog was open: nothing is deleted.
        if (adapterPosition == RecyclerView.NO_POSITION) return
        // Index 0 is the entry startNextDownload hands to the service. Deleting it passes the new
        // head to the service, which only this branch does.
        if (adapterPosition != 0) {
            fragment.downloads!!.removeAt(adapterPosition)
            fragment.saveDownloadList()
            fragment.getDownloadAdapter()!!.notifyItemRemoved(adapterPosition)
        } else {
            fragment.downloads!!.removeAt(adapterPosition)
            fragment.saveDownloadList()
            fragment.getDownloadAdapter()!!.notifyItemRemoved(adapterPosition)
            fragment.startNextDownload()
        }
        // The tertiary pager fragment must be set here
        fragment.tertiaryPagerFragment!!
    }

    init {
        this.holder = holder
        this.fragment = fragment
    }
}
