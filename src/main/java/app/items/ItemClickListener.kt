package app.items

import android.view.View
import android.widget.PopupMenu
import com.ixletec.browser.R
import download.ui.ContextMenuListener
import download.ui.DownloadListFragment
import download.ui.DownloadViewHolder

/** Kind 1 (the only kind): a download row's menu button opens the row's rename/delete popup. */
class ItemClickListener(val owner: DownloadListFragment, val kind: Int, val holder: DownloadViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val popup = PopupMenu(owner.activity, v)
        popup.inflate(R.menu.download_item_menu)
        popup.setOnMenuItemClickListener(ContextMenuListener(holder, owner))
        popup.show()
    }
}
