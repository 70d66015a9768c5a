/*
 * Holds a history row's title and URL views and, once per holder at creation, attaches a
 * HistoryItemMenuListener to the row's options button carrying this holder, the adapter and its
 * activity.
 */
package app.ui

import android.view.View
import android.widget.TextView
import com.ixletec.browser.R
import androidx.recyclerview.widget.RecyclerView

class HistoryViewHolder(adapter: HistoryAdapter,
                        row: View) : RecyclerView.ViewHolder(row){
    val titleView: TextView = row.findViewById(R.id.rowTitle)
    val urlView: TextView = row.findViewById(R.id.rowUrl)

    init {
        row.findViewById<View>(R.id.rowOptions).setOnClickListener(HistoryItemMenuListener(
            activity = adapter.activity,
            holder = this,
            adapter = adapter
        ))
    }

}
