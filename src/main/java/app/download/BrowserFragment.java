/*
 * Hosts one browser tab: a retained web view, a floating button, a bottom sheet listing detected
 * media, a video player with a fullscreen container, and an overlay. onCreate reads the start URL
 * and retains the instance, so the web view, pageLoaded and listSource outlive view re-creation.
 * onCreateView re-inflates the layout and moves the existing web view into it, and onViewCreated
 * configures and loads the page only the first time. Detected media collect in listSource.items,
 * and refreshFabState restyles the button from that list's size. Back presses are handled in
 * order: the overlay, then page history and the tab stack held by the activity's
 * bookmarksFragment, then fullscreen video.
 */
package app.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.gms.internal.ads.BrowserChromeClient;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixletec.browser.R;
import com.ixletec.browser.activities.MainActivity;
import com.ixletec.browser.browser.TouchableWebView;
import com.ixletec.browser.views.CustomMediaController;
import com.ixletec.browser.views.CustomVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import dialogs.SheetClickListener;
import download.BookmarksFragment;
import listeners.BackPressListener;
import lists.ListState;

public final class BrowserFragment extends Fragment implements View.OnClickListener, BackPressListener {
    /**
     * Default HTTPS socket factory, captured in onCreate.
     */
    public SSLSocketFactory sslSocketFactory;
    public CustomVideoView videoView;
    public TouchableWebView webView;
    public Context appContext;
    public String url;
    public BottomSheetDialog optionsDialog;
    /**
     * Set after the first load, so later onViewCreated calls only restore the search text instead
     * of reloading.
     */
    public boolean pageLoaded;
    /**
     * Pending file-chooser callback, used once in onActivityResult for request code 100.
     */
    public ValueCallback filePathCallback;
    public FrameLayout fullscreenContainer;
    public View rootView;
    public ProgressBar progressBar;
    public LinearLayout errorLayout;
    public FloatingActionButton fab;
    public View overlayView;
    /**
     * Domains from R.array.blocked_domains; BrowserWebViewClient cancels any navigation whose
     * domain is in this list.
     */
    public List blockedDomains;
    /**
     * Last URL handed to the separate resolving task by SocialLinkInterceptor, kept so an
     * immediate repeat is skipped.
     */
    public String currentUrl;
    public FragmentActivity hostActivity;
    /**
     * Detected media items plus the sheet's RecyclerView; it is kept when the view is rebuilt, so
     * items found before a rotation stay listed.
     */
    public ListState listSource;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled, and a null callback means no chooser is waiting, so
        // that result is dropped.
        if (requestCode == 100) {
            if (this.filePathCallback == null) {
                return;
            }
            this.filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared after one delivery, so a later result for code 100 finds no callback and is
            // ignored.
            this.filePathCallback = null;
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == this.fab) {
            // With at least one detected item the media sheet opens; with none, a help dialog with
            // a dismiss button is shown instead.
            if (this.listSource.items.size() > 0) {
                this.optionsDialog.show();
            } else {
                Dialog dialog = new Dialog(this.requireContext());
                dialog.setContentView(R.layout.dialog_no_video);
                Button btnGotIt = (Button) dialog.findViewById(R.id.btn_got_it);
                btnGotIt.setOnClickListener(new DialogDismissListener(dialog, 1));
                dialog.show();
            }
        } else if (v == null) {
            this.optionsDialog.dismiss();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host; any other context throws ClassCastException
        // here.
        this.hostActivity = (FragmentActivity) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MediaDownloadTask(this.hostActivity, 1).execute(new Void[0]);
        if (this.webView != null) {
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.getSettings().setDisplayZoomControls(false);
        }

        // Arguments must be present and hold a "url" string; without arguments getArguments
        // returns null and this line throws.
        this.url = this.getArguments().getString("url");
        this.sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        this.blockedDomains = Arrays.asList(this.getResources().getStringArray(R.array.blocked_domains));
        // Retaining keeps webView, listSource, rootView and pageLoaded across configuration
        // changes, which onCreateView and onViewCreated depend on.
        this.setRetainInstance(true);
        this.appContext = this.getContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any defined orientation re-inflates the layout. The old root's visibility carries over.
        if (this.rootView == null || this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED) {
            int visibility = this.rootView != null ? this.rootView.getVisibility() : View.VISIBLE;
            this.rootView = inflater.inflate(R.layout.fragment_browser, container, false);
            this.rootView.setVisibility(visibility);
            // The first inflation adopts the layout's web view; later ones keep the retained one,
            // so the loaded page and its history survive.
            if (this.webView == null) {
                this.webView = (TouchableWebView) this.rootView.findViewById(R.id.webView);
            } else {
                // Reuse the retained web view in the freshly inflated layout
                View currentWebView = this.rootView.findViewById(R.id.webView);
                ((ViewGroup) this.rootView).removeView(currentWebView);
                ((ViewGroup) this.webView.getParent()).removeView(this.webView);
                ((ViewGroup) this.rootView).addView(this.webView);
                ((ViewGroup) this.rootView).bringChildToFront(this.rootView.findViewById(R.id.fab));
                ((ViewGroup) this.rootView).bringChildToFront(this.rootView.findViewById(R.id.overlayView));
            }

            // Progress and error views start hidden; BrowserWebViewClient shows them when a page
            // starts and on timeout or connect errors.
            this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progressBar);
            this.progressBar.setVisibility(View.GONE);
            this.errorLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_error);
            this.errorLayout.setVisibility(View.GONE);
            this.fab = (FloatingActionButton) this.rootView.findViewById(R.id.fab);
            this.fab.setOnClickListener(this);
            this.fullscreenContainer = (FrameLayout) this.rootView.findViewById(R.id.fullscreenContainer);
            this.videoView = (CustomVideoView) this.rootView.findViewById(R.id.videoView);
            CustomMediaController customMediaController = (CustomMediaController) this.rootView.findViewById(R.id.customMediaController);
            // Extra controls are visible only when the controller's extraControlsEnabled flag is
            // set.
            customMediaController.extraControls.setVisibility(customMediaController.extraControlsEnabled ? View.VISIBLE : View.GONE);
            this.videoView.setMediaController(customMediaController);
            this.fullscreenContainer.setVisibility(View.GONE);

            FragmentActivity activity = this.hostActivity;
            // A new bottom sheet is built on each inflation, holding the media RecyclerView and a
            // close button wired through SheetClickListener.
            BottomSheetDialog sheetDialog = new BottomSheetDialog(activity);
            this.optionsDialog = sheetDialog;
            sheetDialog.setCancelable(true);
            this.optionsDialog.setContentView(R.layout.dialog_videos);
            RecyclerView list = (RecyclerView) this.optionsDialog.findViewById(R.id.rv_list);
            ImageView closeButton = (ImageView) this.optionsDialog.findViewById(R.id.close_button);
            closeButton.setOnClickListener(new SheetClickListener(7, this));
            this.overlayView = this.rootView.findViewById(R.id.overlayView);

            // An existing ListState is rebound to the new RecyclerView; otherwise a new one is
            // created, linked to this fragment and the activity, with a synchronized item list.
            ListState listState = this.listSource;
            if (listState != null) {
                listState.list = list;
                list.setAdapter(new VideoListAdapter(listState));
                list.setLayoutManager(new LinearLayoutManager(activity));
                list.setHasFixedSize(true);
            } else {
                ListState newState = new ListState();
                newState.fragment = this;
                newState.activity = activity;
                newState.list = list;
                list.setAdapter(new VideoListAdapter(newState));
                list.setLayoutManager(new LinearLayoutManager(activity));
                list.setHasFixedSize(true);
                newState.items = Collections.synchronizedList(new ArrayList<>());
                this.listSource = newState;
            }

            // This must follow the listSource setup, since refreshFabState reads its items.
            this.refreshFabState();
            // Follow the system night mode in the web view
            int nightModeFlags = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // Night mode yes turns force-dark on, no turns it off, and an undefined mode leaves
            // the setting alone; each change happens only where FORCE_DARK is supported.
            if (nightModeFlags != Configuration.UI_MODE_NIGHT_NO) {
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(this.webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                }
            } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(this.webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            }
        }

        // When the orientation is undefined and a root already exists, the earlier view is
        // returned unchanged.
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        // Loading is stopped before destroy; the web view cannot be used after this.
        this.webView.stopLoading();
        this.webView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the web view so it follows the fragment's lifecycle.
        this.webView.onPause();
        Log.d("debug", "onPause: ");
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.webView.onResume();
        Log.d("debug", "onResume: ");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        new MediaDownloadTask(this.hostActivity, 0).execute(new Void[0]);
        // The first call enables JavaScript and DOM storage, blocks cross-origin access from file
        // URLs, sets a fixed mobile user agent, attaches both clients and loads url.
        if (!this.pageLoaded) {
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            this.webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 14; en-us) AppleWebKit/605.1.15 (KHTML, like Gecko) Chrome/126.0.0.0 Mobile Safari/604.1");
            // The client looks intent_button up in rootView, the layout inflated last.
            this.webView.setWebViewClient(new BrowserWebViewClient(this, view));
            this.webView.setWebChromeClient(new BrowserChromeClient(this));
            this.webView.loadUrl(this.url);
            this.pageLoaded = true;
        } else {
            // The cast requires the host to be MainActivity; the field shows url, which
            // UrlTextUpdater keeps current.
            EditText searchText = (EditText) ((MainActivity) this.getActivity()).findViewById(R.id.searchInput);
            searchText.setText(this.url);
            searchText.setSelection(0);
        }
    }

    @Override
    public final void onBackPressed() {
        // Order matters: a visible overlay outside fullscreen is hidden first; otherwise, when not
        // fullscreen, history or the tab stack is used; fullscreen is exited last.
        if (this.overlayView.getVisibility() == View.VISIBLE
                && !this.videoView.isFullscreen()
                && this.fullscreenContainer.getVisibility() == View.GONE) {
            this.overlayView.setVisibility(View.GONE);
        } else if (!this.videoView.isFullscreen() && this.fullscreenContainer.getVisibility() != View.VISIBLE) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                // No history left: close this tab and show the previous one
                BookmarksFragment bookmarksFragment = ((MainActivity) this.getActivity()).bookmarksFragment;
                EditText searchText = (EditText) ((MainActivity) bookmarksFragment.getActivity()).findViewById(R.id.searchInput);
                // The tab is taken off the stack and removed from the fragment manager before the
                // new top entry is chosen.
                bookmarksFragment.fragmentStack.remove(this);
                FragmentManager fragmentManager = bookmarksFragment.getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(this);
                transaction.commit();
                if (!bookmarksFragment.fragmentStack.isEmpty()) {
                    ArrayList stack = bookmarksFragment.fragmentStack;
                    // Example: stack [A, B, this] becomes [A, B]; B is resumed, made visible, and
                    // its url is put in the search field.
                    BrowserFragment nextFragment = (BrowserFragment) stack.get(stack.size() - 1);
                    if (nextFragment != null && nextFragment.getView() != null) {
                        nextFragment.onResume();
                        nextFragment.getView().setVisibility(View.VISIBLE);
                    }
                    if (nextFragment != null) {
                        searchText.setText(nextFragment.url);
                        MainActivity.setCurrentFragment(nextFragment);
                    }
                } else {
                    // With no tab left the search field is cleared and no fragment is current.
                    searchText.getText().clear();
                    MainActivity.setCurrentFragment(null);
                }
            }
        } else {
            // Fullscreen is closed and its container hidden, keeping the page where it was.
            this.videoView.closeFullscreen(true);
            this.fullscreenContainer.setVisibility(View.GONE);
        }
    }

    /**
     * May be called from any thread, since each view change is posted with runOnUiThread;
     * listSource must be set, as onCreateView ensures before its first call.
     */
    public final void refreshFabState() {
        int localListSize = this.listSource.items.size();
        Activity activity = this.hostActivity;
        if (localListSize > 0) {
            activity.runOnUiThread(new ShowFabRunnable(this));
        } else {
            activity.runOnUiThread(new HideFabRunnable(this));
        }
    }
}
