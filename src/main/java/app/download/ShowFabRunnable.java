package app.download;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

/**
 * Run through runOnUiThread by refreshFabState when the list has items. The animation restarts on
 * every such refresh.
 */
public final class ShowFabRunnable implements Runnable {
    public final BrowserFragment fragment;

    public ShowFabRunnable(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.fab.setBackgroundTintList(ContextCompat.getColorStateList(this.fragment.appContext, 2131100475));
        Animation animation = AnimationUtils.loadAnimation(this.fragment.hostActivity.getApplicationContext(), 2130771996);
        this.fragment.fab.startAnimation(animation);
    }
}
