/*
 * Handles taps on MainActivity's bottom bar by item id; ids other than home and downloads do
 * nothing but are still reported as handled.
 */
package navigation

import android.view.MenuItem
import app.ui.MainMenuAction
import com.google.android.material.navigation.NavigationBarView
import com.ixletec.browser.R
import com.ixletec.browser.activities.MainActivity
import download.ui.DownloadsPagerFragment

/** Bottom bar: home closes the downloads screen and goes home; downloads opens that screen. */
class NavSelectionListener(val activity: MainActivity) : NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_home -> {
                activity.removeDownloadsFragment()
                MainMenuAction(activity, 6).invoke()
            }
            R.id.nav_downloads -> {
                val fm = activity.supportFragmentManager
                // Looking up the tag first keeps repeated taps from stacking a second downloads
                // screen in contentRoot.
                if (fm.findFragmentByTag("Downloads") == null) {
                    fm.beginTransaction().add(R.id.contentRoot, DownloadsPagerFragment(activity), "Downloads").commit()
                }
            }
        }
        // Returning true lets the bar mark the tapped item as selected.
        return true
    }
}
