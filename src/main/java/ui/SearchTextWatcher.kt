/*
 * Toggles the clear button after each edit of the search field; only afterTextChanged acts.
 */
package ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ixletec.browser.R
import com.ixletec.browser.activities.MainActivity

/** Shows the search field's clear button only while the field holds text. */
class SearchTextWatcher(val activity: MainActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Looked up on every edit; if searchBtn is not in the layout, nothing changes.
        activity.findViewById<View>(R.id.searchBtn)?.visibility =
            if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
