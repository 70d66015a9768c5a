// Stand-ins for a Material view-state callback (internal shape, not served) named by
// MultiTaskRunnable kind 5.
package views

import android.view.View

class ViewState

interface ViewStateListener {
    fun onViewStateChanged(state: ViewState?, view: View?, animate: Boolean)
}
