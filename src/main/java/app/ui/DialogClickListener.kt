/*
 * Handles a dialog button press by action code: 0 asks MainActivity for storage permissions, and
 * any other code casts target to DownloadDialogOwner and runs a DownloadsBlock inside that owner's
 * lifecycleScope.
 */
package app.ui

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.ixletec.browser.activities.MainActivity
import download.ui.DownloadDialogOwner
import download.ui.DownloadsBlock
import kotlinx.coroutines.launch

class DialogClickListener(val action: Int, val target: Any) : DialogInterface.OnClickListener{

    override fun onClick(di: DialogInterface?, index: Int) {
        when (action) {
            0 -> (target as MainActivity).requestStoragePermissions()
            else -> {
                val owner = target as DownloadDialogOwner
                owner.lifecycleScope.launch { DownloadsBlock(owner).run() }
            }
        }
    }
}
