// Stand-in for the side sheet's settling tracker (a Material internal, not served) named by
// MultiTaskRunnable kind 6.
package sheet

import androidx.customview.widget.ViewDragHelper

class SettlingTracker {
    @JvmField var posted = false
    @JvmField var behavior: Any? = null
    @JvmField var targetState = 0
    @JvmField var dragHelper: ViewDragHelper? = null
    fun continueSettlingToState(state: Int) {}
}
