package com.ixletec.browser.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.widget.VideoView

/** The tab's player in its fullscreenContainer; also stands for a page's own video while that is full screen. */
class CustomVideoView(context: Context, attrs: AttributeSet?) : VideoView(context, attrs) {
    var isFullscreen = false
    /** Set while a page's video is shown full screen; told when that ends. */
    @JvmField var customViewCallback: WebChromeClient.CustomViewCallback? = null

    fun play() {
        requestFocus()
        start()
    }

    /** Leaves full screen; [stop] also ends playback. */
    fun closeFullscreen(stop: Boolean) {
        if (stop) stopPlayback()
        isFullscreen = false
        val callback = customViewCallback
        customViewCallback = null
        callback?.onCustomViewHidden()
    }
}
