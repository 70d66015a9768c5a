package dialogs

import android.view.View
import app.download.BrowserFragment

/** Clicks in a tab's videos sheet; kind 7 is its close button. */
class SheetClickListener(private val kind: Int, private val fragment: BrowserFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // BrowserFragment.onClick(null) dismisses the sheet.
        if (kind == 7) fragment.onClick(null)
    }
}
