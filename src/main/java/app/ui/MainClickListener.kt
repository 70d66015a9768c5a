/*
 * Routes main-screen clicks by an action code fixed at construction: site shortcuts load into the
 * bookmarks fragment, drawer controls open or close the app drawer, and drawer menu codes are
 * handed to MainMenuAction.
 */
package app.ui

import android.view.View
import com.ixletec.browser.activities.MainActivity

/**
 * Actions 0-5 open fixed sites in bookmarksFragment and do nothing when it is null. Actions 7-11
 * map to MainMenuAction 0-4, so 9 runs action 2 (history). Action 6 opens the drawer; 12 and
 * unknown values close it.
 */
class MainClickListener(val activity: MainActivity, val action: Int) : View.OnClickListener{

    override fun onClick(v: View?) {
        when (action) {

            0 -> {
                activity.bookmarksFragment?.loadUrl("https://www.google.com/")
            }
            1 -> {
                activity.bookmarksFragment?.loadUrl("https://www.facebook.com/")
            }
            2 -> {
                activity.bookmarksFragment?.loadUrl("https://x.com/")
            }
            3 -> {
                activity.bookmarksFragment?.loadUrl("https://www.instagram.com/")
            }
            4 -> {
                activity.bookmarksFragment?.loadUrl("https://www.reddit.com/")
            }
            5 -> {
                activity.bookmarksFragment?.loadUrl("https://www.tiktok.com/")
            }

            // Each branch matches a distinct constant, so listing 12 before 6 changes nothing; 12
            // and the else branch behave the same.
            12 -> { activity.closeAppDrawer() }

            // Opening goes through a static method on MainActivity that takes the activity, while
            // closing is an instance call.
            6 -> { MainActivity.openAppDrawer(activity) }

            // Menu codes run through runCountedAction rather than by invoking MainMenuAction
            // directly.
            7 -> activity.runCountedAction(MainMenuAction(activity, 0))

            8 -> activity.runCountedAction(MainMenuAction(activity, 1))

            9 -> activity.runCountedAction(MainMenuAction(activity, 2))

            10 -> activity.runCountedAction(MainMenuAction(activity, 3))

            11 -> activity.runCountedAction(MainMenuAction(activity, 4))

            else -> { activity.closeAppDrawer() }
        }
    }
}
