/*
 * Binds the history list to HistoryActivity.visitedPages, read afresh on every call, so code that
 * changes that list must notify the adapter afterwards. Each list_row shows an entry's title and
 * link, and each holder receives this adapter so its options menu can reach the activity.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixletec.browser.R
import com.ixletec.browser.activities.HistoryActivity
import androidx.recyclerview.widget.RecyclerView

class HistoryAdapter(val activity: HistoryActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = activity.visitedPages!!.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as HistoryViewHolder

        val item = activity.visitedPages!![position]
        h.titleView.text = item.title
        h.urlView.text = item.link
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        LayoutInflater.from(activity.applicationContext).inflate(R.layout.list_row, parent, false).also {
            return HistoryViewHolder(this, it)
        }
    }
}
