package app.ui

import D0.D_2
import android.view.View
import com.bumptech.glide.load.engine.cache.b_2
import com.ixletec.browser.R
import com.ixletec.browser.activities.HistoryActivity
import m.h_2
import n.l_2
import n.u_2
import n.v_2

class HistoryItemMenuListener(val activity: HistoryActivity,
                              val holder: HistoryViewHolder,
                              val adapter: HistoryAdapter) : View.OnClickListener{

    override fun onClick(v: View?) {
        // A fresh popup and menu are built on every click; nothing is kept between clicks.
        val popup = D_2()
        popup.b = v
        val menu = l_2(activity)
        popup.a = menu
        menu.e = b_2(22, popup)
        val popupHelper = v_2(
            R.attr.actionOverflowMenuStyle,
            activity, v,
            menu,
            false
        )
        popup.c = popupHelper
        popupHelper.f = 0
        popupHelper.j = u_2(1, popup)
        // Inflates into the same l_2 that was passed to v_2, so the shown popup holds these items.
        h_2(activity).inflate(R.menu.overflow, popup.a as l_2)
        // Item clicks get this row's holder and the adapter.
        popup.d = HistoryMenuItemListener(activity, holder, adapter)
        // show the popup unless it is already showing
        val menuHelper = popup.c as v_2
        if (!menuHelper.b()) {
            if (menuHelper.e == null) {
                throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
            }
            menuHelper.d(0, 0, false, false)
        }
    }
}
