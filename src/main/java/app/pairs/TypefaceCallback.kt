/*
 * Single-method callback handed a loaded typeface, which may be null.
 */
package app.pairs

fun interface TypefaceCallback {
    fun onTypefaceLoaded(typeface: android.graphics.Typeface?)
}
