package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixletec.browser.R
import com.ixletec.browser.activities.HistoryActivity
import u0.Z_2
import u0.z_2

class HistoryAdapter(val activity: HistoryActivity) : z_2() {

    /**
     * Count and binding both read visitedPages, which must be non-null. After changing it, the
     * adapter must be told, as HistoryClearListener does.
     */
    override fun a() = activity.visitedPages!!.size

    override fun e(holder: Z_2, position: Int) {
        val h = holder as HistoryViewHolder

        val item = activity.visitedPages!![position]
        h.titleView.text = item.title
        h.urlView.text = item.url
    }

    override fun f(parent: ViewGroup, viewType: Int): Z_2 {
        LayoutInflater.from(activity.applicationContext).inflate(R.layout.list_row, parent, false).also {
            return HistoryViewHolder(this, it)
        }
    }
}
