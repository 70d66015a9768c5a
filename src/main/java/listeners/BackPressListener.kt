package listeners

/** A screen that handles back itself (a browser tab). */
interface BackPressListener {
    fun onBackPressed()
}
