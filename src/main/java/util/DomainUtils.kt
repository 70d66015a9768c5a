package util

import android.net.Uri

object DomainUtils {
    /** The URL's host without a leading "www.", e.g. youtube.com for https://www.youtube.com/watch. */
    @JvmStatic
    fun getDomain(url: String): String? = Uri.parse(url).host?.removePrefix("www.")
}
