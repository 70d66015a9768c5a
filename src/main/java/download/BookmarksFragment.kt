package download

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.download.BrowserFragment
import app.download.TrackedHosts
import com.ixletec.browser.R
import com.ixletec.browser.activities.MainActivity

/** Keeps the browser tabs (added without a view, tag "BM"); each tab lives in the main screen's contentRoot. */
class BookmarksFragment : Fragment() {
    /** The open tabs, the one in front last. */
    @JvmField val fragmentStack = ArrayList<BrowserFragment>()

    /** Opens [url] in a new tab in front of the others and makes it the current one. */
    fun loadUrl(url: String) {
        // The tab behind is paused and hidden; closing the new one resumes and shows it again.
        val behind = fragmentStack.lastOrNull()
        if (behind?.view != null) {
            behind.onPause()
            behind.requireView().visibility = View.GONE
        }
        val tab = BrowserFragment()
        tab.arguments = Bundle().apply { putString("url", url) }
        parentFragmentManager.beginTransaction().add(R.id.contentRoot, tab).commit()
        fragmentStack.add(tab)
        MainActivity.setCurrentFragment(tab)
    }

    /** Hides every tab so the main screen shows; back then leaves the app. */
    fun goHome() {
        for (tab in fragmentStack) tab.view?.visibility = View.GONE
        MainActivity.setCurrentFragment(null)
    }

    /** Drops the current screen (e.g. a closed downloads screen): the tab in front, if shown, is current again. */
    fun reset() = MainActivity.setCurrentFragment(fragmentStack.lastOrNull()?.takeIf { it.view?.visibility == View.VISIBLE })

    /** True when the URL's host, or a domain above it, is in the ad host list (asset "adhost"). */
    fun isBlockedUrl(url: String): Boolean =
        generateSequence(Uri.parse(url).host) { it.substringAfter('.', "").takeIf { h -> '.' in h } }
            .any { (TrackedHosts.hosts as Set<*>).contains(it) }
}
