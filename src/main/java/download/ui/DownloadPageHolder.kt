package download.ui

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.dialog.DismissListener
import app.download.DownloadStore
import app.ui.DialogClickListener
import app.ui.HelpPagerAdapter
import com.ixletec.browser.R

/**
 * The downloads screen's "Downloaded files" button. It puts [fragment] (a DownloadDialogOwner) as the
 * one page of the files pager (HelpPagerAdapter type 1), then asks in a dialog naming the folder;
 * "Show" (DialogClickListener kind 1) lists the folder on that page.
 */
class DownloadPageHolder(val pager: DownloadsPagerFragment) : View.OnClickListener {
    @JvmField
    var fragment: Fragment? = null

    override fun onClick(v: View) {
        val page = fragment as DownloadDialogOwner? ?: DownloadDialogOwner().also {
            fragment = it
            pager.childFragmentManager.beginTransaction().add(R.id.filesViewPager, it).commitNow()
            pager.rootView!!.findViewById<ViewPager>(R.id.filesViewPager)!!.adapter = HelpPagerAdapter(1, this)
        }
        AlertDialog.Builder(v.context)
            .setTitle(R.string.downloaded_files)
            .setMessage(DownloadStore.folder(v.context).path)
            .setPositiveButton(R.string.show_files, DialogClickListener(1, page))
            .setNegativeButton(android.R.string.cancel, DismissListener(1))
            .show()
    }
}
