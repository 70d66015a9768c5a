package view

import android.graphics.Rect
import android.view.View
import core.TaggedPair

/** An animation of a view between two bounds. */
interface ViewAnimation

object ViewHelper {
    /** Lays the view out at the start bounds ([TaggedPair.first], a [Rect]) and shows it. */
    @JvmStatic
    fun prepare(view: View, bounds: TaggedPair) {
        val start = bounds.first as Rect
        view.layout(start.left, start.top, start.right, start.bottom)
        view.visibility = View.VISIBLE
    }
}
