/*
 * On confirmation, queues a DeleteFileTask on the adapter's single-thread executor, so deletions
 * run off the UI thread, one after another.
 */
package app.dialog

import android.content.DialogInterface
import androidx.work.multiprocess.DeleteFileTask
import java.io.File

class DeleteConfirmListener(
    val position: Int,
    val file: File,
    val adapter: FileAdapter
) : DialogInterface.OnClickListener {

    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        val task = DeleteFileTask(position, file, adapter)
        adapter.executor.execute(task)
    }
}
