package app.ui

import android.view.View
import com.ixletec.browser.activities.HelpActivity

class HelpPageChangeListener(val activity: HelpActivity) : G0.g_2{

    override fun a(state: Int) {}

    override fun b(position: Int) {
        // Reads currentItem, not the position argument. On the last page Skip is hidden but keeps
        // its layout space.
        if (activity.viewPager.currentItem == 3) {
            activity.txtSkip.visibility = View.INVISIBLE
            activity.txtNext.text = "Got it"
        }
        else {
            activity.txtSkip.visibility = View.VISIBLE
            activity.txtNext.text = "Next"
        }
    }

    override fun c(positionOffset: Float, positionOffsetPixels: Int) {}
}
