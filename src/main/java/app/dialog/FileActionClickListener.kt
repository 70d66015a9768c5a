/*
 * Handles taps on a list item: mode 0 opens the file in a video viewer, and any other mode shares
 * it together with a store link. Both paths expose the file through the FileProvider authority
 * built from the package name, and they grant read permission on the content URI so the receiving
 * app can open it.
 */
package app.dialog

import com.ixletec.browser.R
import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

class FileActionClickListener(
    val mode: Int,
    val file: File,
    val adapter: FileAdapter
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val context = adapter.context
                val videoUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    file
                )
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(videoUri, "video/*")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    Toast.makeText(
                        context,
                        "No application found to open this file.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            else -> {
                val context = adapter.context
                val fileUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    file
                )
                val shareMessage = context.getString(R.string.share_application_message)
                val appLink =
                    "https://play.google.com/store/apps/details?id=${context.packageName}"
                val fullShareText = shareMessage + "\n" + appLink
                val intent = Intent(Intent.ACTION_SEND).apply {
                    // The wildcard type keeps share targets from being filtered by the file's
                    // actual type.
                    type = "*/*"
                    putExtra(Intent.EXTRA_TEXT, fullShareText)
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                // Here the chooser is started directly, and ActivityNotFoundException is caught
                // instead of checking beforehand.
                try {
                    context.startActivity(Intent.createChooser(intent, "Share via"))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
