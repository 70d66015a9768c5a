package androidx.work.multiprocess

import app.dialog.FileAdapter
import app.dialog.RemoveFileTask
import java.io.File

/** The finished-files delete task: runs on the adapter's executor, then drops the row on the main thread. */
class DeleteFileTask(val position: Int, val file: File, val adapter: FileAdapter) : Runnable {
    override fun run() {
        file.delete()
        adapter.mainHandler.post(RemoveFileTask(adapter, position, 0))
    }
}
