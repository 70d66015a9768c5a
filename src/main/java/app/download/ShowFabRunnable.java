/*
 * UI-thread task posted by refreshFabState when at least one media item is listed: it tints the
 * floating button with the active color and plays the pulse animation, which runs again on every
 * refresh while the list is non-empty.
 */
package app.download;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

import com.ixletec.browser.R;

public final class ShowFabRunnable implements Runnable {
    public final BrowserFragment fragment;

    public ShowFabRunnable(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.fab.setBackgroundTintList(ContextCompat.getColorStateList(this.fragment.appContext, R.color.button_active));
        Animation animation = AnimationUtils.loadAnimation(this.fragment.hostActivity.getApplicationContext(), R.anim.pulse);
        this.fragment.fab.startAnimation(animation);
    }
}
