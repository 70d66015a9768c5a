/*
 * Subclasses supply onConfirm. Constructing one builds the Rename input dialog and shows it, so
 * callers need no further call.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText

/** An input dialog, shown at once, pre-filled with [text]; OK passes the trimmed, non-empty input to onConfirm. */
abstract class BaseDialog(activity: Activity?, text: String?) : DialogInterface.OnDismissListener {
    private val input = EditText(activity).apply {
        setSingleLine()
        setText(text)
    }
    @JvmField
    val dialog: AlertDialog = AlertDialog.Builder(activity)
        .setTitle("Rename")
        .setView(input)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            val name = input.text.toString().trim()
            // Input that is empty after trimming skips onConfirm, and the dialog still closes as
            // it does for any positive button.
            if (name.isNotEmpty()) onConfirm(name)
        }
        .setNegativeButton(android.R.string.cancel, DismissListener(1))
        .setOnDismissListener(this)
        .create()

    init {
        // Kotlin runs initializers in declaration order, so input and dialog already exist by the
        // time the dialog is shown here.
        dialog.show()
    }

    abstract fun onConfirm(newName: String)

    override fun onDismiss(dialog: DialogInterface) {}
}
