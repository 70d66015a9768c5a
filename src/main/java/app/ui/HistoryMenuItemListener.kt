package app.ui

import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.ixletec.browser.R
import com.ixletec.browser.activities.HistoryActivity
import com.ixletec.browser.activities.MainActivity

/** The row menu `overflow`: its items act on the page of [holder]'s row. */
class HistoryMenuItemListener(val activity: HistoryActivity,
                              val holder: HistoryViewHolder,
                              val adapter: HistoryAdapter) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val pages = activity.visitedPages!!
        val link = pages.getOrNull(holder.bindingAdapterPosition)?.link ?: return false
        when (item.itemId) {
            // Opens the page in the browser screen, which loads the launching intent's address.
            R.id.history_open -> activity.startActivity(Intent(activity, MainActivity::class.java)
                .setData(Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            // Removes every visit of the page.
            R.id.history_delete -> {
                activity.historyDb!!.database.delete("visited_pages", "link = ?", arrayOf(link))
                pages.removeAll { it.link == link }
                adapter.notifyDataSetChanged()
                activity.updateEmptyState()
            }
            else -> return false
        }
        return true
    }
}
