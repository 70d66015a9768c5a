package app.ui

import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.ixletec.browser.R
import com.ixletec.browser.activities.HistoryActivity

class HistoryItemMenuListener(val activity: HistoryActivity,
                              val holder: HistoryViewHolder,
                              val adapter: HistoryAdapter) : View.OnClickListener{

    override fun onClick(v: View?) {
        // A fresh popup and menu are built on every click; nothing is kept between clicks.
        val popup = PopupMenu(activity, v!!)
        // Inflates into the popup's own menu, so the shown popup holds these items.
        popup.inflate(R.menu.overflow)
        // Item clicks get this row's holder and the adapter.
        popup.setOnMenuItemClickListener(HistoryMenuItemListener(activity, holder, adapter))
        popup.show()
    }
}
