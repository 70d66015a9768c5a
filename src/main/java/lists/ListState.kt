package lists

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.download.BrowserFragment
import app.download.VideoItem
import java.util.Collections

/** The videos spotted in one browser tab, shown in its videos sheet. */
class ListState {
    @JvmField var items: MutableList<VideoItem> = Collections.synchronizedList(ArrayList())
    @JvmField var activity: FragmentActivity? = null
    @JvmField var fragment: BrowserFragment? = null
    @JvmField var list: RecyclerView? = null

    /** The row is added on the UI thread, once per link. */
    fun addItem(name: String, type: String, size: String?, link: String, page: String, chunked: Boolean, website: String, audio: Boolean) {
        activity?.runOnUiThread {
            if (items.none { it.link == link }) {
                items.add(VideoItem(name, type, size, link, page, chunked, website, audio))
                list?.adapter?.notifyItemInserted(items.size - 1)
            }
            fragment?.refreshFabState()
        }
    }
}
