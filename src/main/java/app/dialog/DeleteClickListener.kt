/*
 * Asks the user to confirm before deleting: the Yes button hands the same position, file and
 * adapter on to DeleteConfirmListener, and No gets a DismissListener.
 */
package app.dialog

import android.app.AlertDialog
import android.view.View
import java.io.File

class DeleteClickListener(
    val position: Int,
    val file: File,
    val adapter: FileAdapter
) : View.OnClickListener {

    override fun onClick(v: View) {
        val context = adapter.context
        val dialog = AlertDialog.Builder(context)
            .setMessage("Are you sure you want to delete?")
            .setPositiveButton(
                "Yes",
                DeleteConfirmListener(position, file, adapter)
            )
            .setNegativeButton("No", DismissListener(0)).create()
        dialog.show()
    }
}
