package com.ixletec.browser.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.MediaController

/**
 * Controls laid out in the tab's player instead of MediaController's floating window (an inflated
 * MediaController has none): nothing is anchored, and show/hide only change this view's visibility.
 */
class CustomMediaController(context: Context, attrs: AttributeSet?) : MediaController(context, attrs) {
    @JvmField var extraControlsEnabled = true
    private var player: MediaPlayerControl? = null
    /** Play/pause button. */
    @JvmField val extraControls = ImageButton(context)

    init {
        extraControls.setOnClickListener { player?.run { if (isPlaying) pause() else start() }; update() }
        addView(extraControls, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        update()
    }

    private fun update() = extraControls.setImageResource(
        if (player?.isPlaying == true) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)

    override fun setMediaPlayer(player: MediaPlayerControl?) {
        super.setMediaPlayer(player)
        this.player = player
    }

    override fun setAnchorView(view: View?) {}

    override fun show(timeout: Int) {
        visibility = VISIBLE
        update()
    }

    override fun hide() {
        visibility = GONE
    }

    override fun isShowing() = visibility == VISIBLE
}
