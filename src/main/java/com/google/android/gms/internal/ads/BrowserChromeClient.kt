/*
 * Ties a tab's WebView to its BrowserFragment. Progress drives the progress bar, a new page title
 * adds a history row, file inputs open a picker, and page video fills fullscreenContainer.
 * customView and lastLink keep this state for each tab.
 */
package com.google.android.gms.internal.ads

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.download.BrowserFragment
import data.HistoryDatabase

/** A browser tab's WebChromeClient. */
class BrowserChromeClient(private val fragment: BrowserFragment) : WebChromeClient() {
    private var customView: View? = null
    private var lastLink: String? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        fragment.progressBar.progress = newProgress
    }

    /** Records the page in history (visited_pages) once per address. */
    override fun onReceivedTitle(view: WebView, title: String?) {
        val link = view.url ?: return
        // Repeated titles for one address add a single row. A new row comes only after the address
        // changes, so reloading the same page records nothing.
        if (link == lastLink) return
        lastLink = link
        val values = ContentValues()
        values.put("title", title ?: link)
        values.put("link", link)
        values.put("time", System.currentTimeMillis())
        // A database helper is opened for each insert and closed straight after.
        HistoryDatabase(view.context).run { database.insert("visited_pages", null, values); close() }
    }

    /** The chosen files come back through BrowserFragment.onActivityResult (request code 100). */
    override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
        // The callback is kept before the picker opens because the answer arrives later. If no
        // picker app exists, the callback is cleared and false is returned.
        fragment.filePathCallback = callback
        return try {
            fragment.startActivityForResult(params.createIntent(), 100)
            true
        } catch (e: ActivityNotFoundException) {
            fragment.filePathCallback = null
            false
        }
    }

    /** A page's own video goes full screen in the tab's fullscreenContainer; back (CustomVideoView.closeFullscreen) ends it. */
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // An earlier full-screen view still in the container is removed first, so it does not stay
        // beside the new one.
        fragment.fullscreenContainer.removeView(customView)
        customView = view
        fragment.fullscreenContainer.addView(view)
        fragment.fullscreenContainer.visibility = View.VISIBLE
        fragment.videoView.isFullscreen = true
        fragment.videoView.customViewCallback = callback
    }

    override fun onHideCustomView() {
        fragment.fullscreenContainer.removeView(customView)
        customView = null
        fragment.fullscreenContainer.visibility = View.GONE
        fragment.videoView.customViewCallback = null
        fragment.videoView.isFullscreen = false
    }
}
