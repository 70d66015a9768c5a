/*
 * Holds one download row's views and wires its menu button, which reports clicks to
 * ItemClickListener with code 1 and this holder. It also listens for global layout, so that once
 * the row has a real width the name width is capped to the row width minus 35dp.
 */
package download.ui

import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.items.ItemClickListener
import com.ixletec.browser.R

/**
 * This creates a new download view holder that returns a view holder for the download list
 *
 * @param owner  the fragment showing the download list
 * @param view   the item view
 */
class DownloadViewHolder(owner: DownloadListFragment, view: View) :
    RecyclerView.ViewHolder(view),
    ViewTreeObserver.OnGlobalLayoutListener {
    @JvmField
    val nameView: TextView
    @JvmField
    val sizeView: TextView
    @JvmField
    val progressBar: ProgressBar
    @JvmField
    val owner: DownloadListFragment
    @JvmField
    var laidOut = false
    /**
     * Worked example: at density 2.0, 35dp is 70px, so a 1080px row gives a maxWidth of 1010. A
     * width of 0 means the row is not measured yet, and laidOut makes later layouts skip this
     * step.
     */
    override fun onGlobalLayout() {
        if (!laidOut && itemView.width != 0) {
            val px: Int = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                35.0f,
                owner.activity.getResources().getDisplayMetrics()
            ).toInt()
            nameView.maxWidth = itemView.measuredWidth - px
            laidOut = true
        }
    }

    init {
        this.owner = owner
        nameView = view.findViewById<View>(R.id.download_name) as TextView
        sizeView = view.findViewById<View>(R.id.download_size) as TextView
        progressBar = view.findViewById<View>(R.id.downloadProgressBar) as ProgressBar
        view.getViewTreeObserver().addOnGlobalLayoutListener(this)
        laidOut = false
        view.findViewById<View>(R.id.downloadItemMenuButton)
            .setOnClickListener(ItemClickListener(this.owner, 1, this))
    }
}
