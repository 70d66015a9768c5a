/*
 * Turns search-field text into a URL and opens it in a new browser tab.
 */
package ui

import android.util.Patterns
import com.ixletec.browser.activities.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/** The search: an address opens as it is, other words as a web search, in the activity's browser. */
class AdHostList(val activity: MainActivity, val query: String) {

    suspend fun run() {
        val text = query.trim()
        // Blank input opens nothing.
        if (text.isEmpty()) return
        val url = toUrl(text)
        // loadUrl commits a fragment transaction, so it is switched onto the main thread.
        withContext(Dispatchers.Main) { activity.bookmarksFragment?.loadUrl(url) }
    }

    companion object {
        @JvmStatic
        fun toUrl(text: String): String {
            val isAddress = !text.contains(' ') &&
                (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://.+").matches(text) || Patterns.WEB_URL.matcher(text).matches())
            return when {
                !isAddress -> "https://www.google.com/search?q=" + URLEncoder.encode(text, "UTF-8")
                text.contains("://") -> text
                else -> "https://$text"
            }
        }
    }
}
