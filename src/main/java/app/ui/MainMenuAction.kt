/*
 * Performs one main-screen command when invoked as a function, the code being fixed at
 * construction: returning home, opening the help or history screens, opening the app's Play Store
 * page, loading the privacy policy, clearing the search box, or searching.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import com.ixletec.browser.activities.HelpActivity
import com.ixletec.browser.activities.HistoryActivity
import com.ixletec.browser.activities.MainActivity

/**
 * Actions 0-4 come from the drawer menu and close the drawer first. Actions 5 and 6 only reset
 * the search box, and any other value runs a search.
 */
class MainMenuAction(val activity: MainActivity, val action: Int) : () -> Unit{

    override fun invoke() {
        when (action) {
            0 -> {
                activity.closeAppDrawer()
                // The query is cleared before goHome, so the home page shows with an empty search
                // box.
                activity.searchInput?.text?.clear()
                activity.bookmarksFragment?.goHome()
            }
            1 -> {
                activity.closeAppDrawer()
                activity.startActivity(Intent(activity, HelpActivity::class.java))
            }
            2 -> {
                activity.closeAppDrawer()
                activity.startActivity(Intent(activity, HistoryActivity::class.java))
            }
            3 -> {
                activity.closeAppDrawer()
                // The store link is built from the running package name, so a package
                // com.example.app yields details?id=com.example.app.
                val context = activity.mainActivity
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                    )
                )
            }
            4 -> {
                activity.closeAppDrawer()
                // The policy page opens inside the bookmarks fragment, and nothing loads while
                // that fragment is null.
                activity.bookmarksFragment?.loadUrl("https://app-maker.example/privacy-policy.html")
            }
            5 -> { activity.searchInput?.text?.clear() }
            6 -> {
                activity.searchInput?.text?.clear()
                activity.bookmarksFragment?.goHome()
            }
            else -> {
                activity.hideKeyboard()
                activity.performSearch()
            }
        }
    }
}
