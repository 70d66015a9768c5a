// Stand-ins for TextInputLayout's end-icon delegates (Material internals, not served) named by
// MultiTaskRunnable kinds 7 and 8.
package endicon

import android.widget.AutoCompleteTextView

class ClearTextIconDelegate {
    fun animateIcon(show: Boolean) {}
}

class DropdownIconDelegate(@JvmField val autoCompleteTextView: AutoCompleteTextView) {
    @JvmField var popupShowing = false
    fun setIconChecked(checked: Boolean) {}
}
