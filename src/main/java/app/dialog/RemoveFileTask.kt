/*
 * Removes the entry at position by replacing adapter.files with an edited copy, then redraws the
 * whole list; both mode branches do the same thing. Because it notifies the adapter, it belongs on
 * the main thread.
 */
package app.dialog

class RemoveFileTask(
    val adapter: FileAdapter,
    val position: Int,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val updatedFiles = adapter.files.toMutableList()
                updatedFiles.removeAt(position)
                adapter.files = updatedFiles
                adapter.notifyDataSetChanged()
            }
            else -> {
                val updatedFiles = adapter.files.toMutableList()
                updatedFiles.removeAt(position)
                adapter.files = updatedFiles
                adapter.notifyDataSetChanged()
            }
        }
    }
}
