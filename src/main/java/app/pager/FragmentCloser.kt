package app.pager

/** A screen that back closes as a whole (the downloads screen). */
interface FragmentCloser {
    fun closeFragment()
}
