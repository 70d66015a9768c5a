package download.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The page of finished files on the downloads screen (filled by DownloadsBlock with a FileAdapter,
 * whose rows open, share and delete). Its lifecycle scope runs DownloadsBlock when "Show" is chosen
 * in the dialog that DownloadPageHolder opens.
 */
class DownloadDialogOwner : Fragment() {
    @JvmField
    var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            list = it
        }
}
