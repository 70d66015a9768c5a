package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Kind 9 pads the top area for the status bar, kind 10 the bottom area for the navigation bar. */
class InsetsListener(val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        if (kind == 9) v.setPadding(bars.left, bars.top, bars.right, 0)
        else v.setPadding(bars.left, 0, bars.right, bars.bottom)
        return insets
    }
}
