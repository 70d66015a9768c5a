/*
 * Keeps the help screen's buttons in step with the pager: on each page selection, index 3 (the
 * same last page HelpNavListener closes on) hides skip and relabels next as "Got it", and other
 * indexes restore both.
 */
package app.ui

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.ixletec.browser.activities.HelpActivity

class HelpPageChangeListener(val activity: HelpActivity) : ViewPager.OnPageChangeListener{

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {
        if (activity.viewPager.currentItem == 3) {
            activity.txtSkip.visibility = View.INVISIBLE
            activity.txtNext.text = "Got it"
        }
        else {
            activity.txtSkip.visibility = View.VISIBLE
            activity.txtNext.text = "Next"
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}
