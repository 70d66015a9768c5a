package com.ixletec.browser.browser

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/** A tab's web view; a touch gives it focus so the page's text fields get the keyboard. */
class TouchableWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && !hasFocus()) requestFocus()
        return super.onTouchEvent(event)
    }
}
