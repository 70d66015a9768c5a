/*
 * Drives the help pager's skip and next buttons: action 0 closes HelpActivity at once, and any
 * other action moves forward one page, or closes the activity when page index 3 is showing.
 */
package app.ui

import android.view.View
import com.ixletec.browser.activities.HelpActivity

class HelpNavListener(val activity: HelpActivity,
                      val action: Int) : View.OnClickListener{

    override fun onClick(v: View?) {
        when (action) {
            0 ->  activity.finish() // skip
            else -> { // next
                if (activity.viewPager.currentItem == 3) {
                    activity.finish()
                }
                else {
                    activity.viewPager.setCurrentItem(activity.viewPager.currentItem + 1)
                }
            }
        }
    }
}
