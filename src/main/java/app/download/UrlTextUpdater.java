/*
 * Main-thread task posted from onPageStarted that writes the starting page URL into the activity's
 * search field, puts the cursor at its start, and stores the URL in the fragment. The fragment
 * must be attached to a MainActivity; a detached fragment makes requireNonNull throw.
 */
package app.download;

import android.widget.EditText;

import com.ixletec.browser.R;
import com.ixletec.browser.activities.MainActivity;

import java.util.Objects;

public final class UrlTextUpdater implements Runnable {
    public final BrowserWebViewClient owner;
    public final String url;

    public UrlTextUpdater(BrowserWebViewClient owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        BrowserWebViewClient owner = this.owner;
        MainActivity activity = (MainActivity) owner.fragment.getActivity();
        Objects.requireNonNull(activity);
        EditText text = (EditText) activity.findViewById(R.id.searchInput);
        String url = this.url;
        text.setText(url);
        text.setSelection(0);
        // Stored so that onViewCreated after a rotation restores this URL rather than the original
        // argument.
        owner.fragment.url = url;
    }
}
