/*
 * Handles the history screen's two buttons: action 0 acts like back, and any other action deletes
 * every visited_pages row, empties the in-memory list, refreshes the list view and updates the
 * empty state, in that order.
 */
package app.ui

import android.view.View
import com.ixletec.browser.activities.HistoryActivity

class HistoryClearListener(val activity: HistoryActivity,
                           val action: Int) : View.OnClickListener{

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            else -> {
                activity.historyDb!!.database.execSQL("DELETE FROM visited_pages")
                activity.visitedPages!!.clear()
                activity.historyList!!.adapter!!.notifyDataSetChanged()
                activity.updateEmptyState()
            }
        }
    }
}
