/*
 * UI-thread task posted by refreshFabState when no media are listed: it tints the floating button
 * with the idle color and hides the overlay if it is showing.
 */
package app.download;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixletec.browser.R;

public final class HideFabRunnable implements Runnable {
    public final BrowserFragment fragment;

    public HideFabRunnable(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.fab.setBackgroundTintList(ContextCompat.getColorStateList(this.fragment.appContext, R.color.button_idle));
        if (this.fragment.overlayView.getVisibility() == View.VISIBLE) {
            this.fragment.overlayView.setVisibility(View.GONE);
        }
    }
}
