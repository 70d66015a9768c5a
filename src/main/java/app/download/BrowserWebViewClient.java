/*
 * Web view client for one BrowserFragment: it blocks requests, filters navigations, passes each
 * loaded resource to a link sniffer, and drives the fragment's progress bar, error layout and
 * search text. Request blocking combines a host-list check, cached per URL, with an ad rule that
 * needs the block-ads preference, an ad-like substring and a match in the activity's
 * bookmarksFragment. A blocked request gets an empty response instead of network content. The
 * fragment's rootView, progressBar and errorLayout must already exist, as onCreateView sets them
 * up before this client is attached.
 */
package app.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletec.browser.MyApp;
import com.ixletec.browser.R;
import com.ixletec.browser.activities.MainActivity;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.dialog.DismissListener;
import util.DomainUtils;

public final class BrowserWebViewClient extends WebViewClient {
    public final BrowserFragment fragment;
    public final View view;
    // Remembers per URL whether it matched the host list; WebView calls in from several threads.
    public final Map blockCache = Collections.synchronizedMap(new HashMap<>());

    public BrowserWebViewClient(BrowserFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onLoadResource(WebView webView, String resourceUrl) {
        // A new sniffer is started for each loaded resource, given the resource URL and the page's
        // current URL and title.
        String url = webView.getUrl();
        String title = webView.getTitle();
        new SocialLinkInterceptor(this, this.fragment.hostActivity, resourceUrl, url, title).start();
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // With an activity attached, the ad rule below is checked first; the host list and its
        // cache are in the string overload, which super hands the request on to.
        if (this.fragment.getActivity() != null) {
            // The preference defaults to true, so ads are blocked unless the setting is off; a URL
            // with "banner" in it is blocked only when isBlockedUrl also matches it.
            if (MyApp.instance.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(this.fragment.getString(R.string.pref_block_ads), true)
                    && (request.getUrl().toString().contains("ad")
                    || request.getUrl().toString().contains("banner")
                    || request.getUrl().toString().contains("pop"))
                    && ((MainActivity) this.fragment.getActivity()).bookmarksFragment.isBlockedUrl(request.getUrl().toString())) {
                // A response carrying no data takes the place of the request.
                return new WebResourceResponse(null, null, null);
            }
            return super.shouldInterceptRequest(view, request);
        } else {
            // Without an activity the string overload still applies the cached host-list check.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Map blockCache = this.blockCache;
        boolean isBlocked;
        // First sight of a URL checks its host, then its last path segment, against HostChecker;
        // the result is cached so repeats skip parsing, and a malformed URL is cached as not
        // blocked.
        if (!blockCache.containsKey(url)) {
            try {
                if (HostChecker.isBlockedHost(new URL(url).getHost())
                        || HostChecker.blockedHosts.contains(Uri.parse(url).getLastPathSegment())) {
                    isBlocked = true;
                } else {
                    isBlocked = false;
                }
            } catch (MalformedURLException e) {
                Log.d("Ind", e.toString());
                isBlocked = false;
            }
            blockCache.put(url, isBlocked);
        } else {
            isBlocked = (Boolean) blockCache.get(url);
        }

        BrowserFragment fragment = this.fragment;
        Context context = fragment.hostActivity;
        // Same ad rule as the request overload, guarded for a detached fragment by checking both
        // hostActivity and getActivity.
        if (context != null
                && context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(fragment.getString(R.string.pref_block_ads), true)
                && (url.contains("ad") || url.contains("banner") || url.contains("pop"))
                && fragment.getActivity() != null
                && ((MainActivity) fragment.getActivity()).bookmarksFragment.isBlockedUrl(url)) {
            return new WebResourceResponse(null, null, null);
        }

        WebResourceResponse response;
        if (isBlocked) {
            // A host-list match returns an empty text/plain body.
            response = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
        } else {
            response = super.shouldInterceptRequest(view, url);
        }
        return response;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A navigation to a domain in blockedDomains is cancelled by returning true, and a dialog
        // explains why.
        if (this.fragment.blockedDomains.contains(DomainUtils.getDomain(request.getUrl().toString()))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.hostActivity)
                    .setTitle("YouTube not supported")
                    .setMessage("This app does not allow you download YouTube videos, in compliance with Play Store policies.\n\nYou can download videos and images from other websites.")
                    .setNegativeButton("Got it", new DismissListener(0));

            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        String uri = request.getUrl().toString();

        if (uri == null) {
            return false;
        } else if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            // Non-web schemes are handed to other apps
            try {
                // Success and failure both return true, so the web view never tries to load a
                // non-web scheme itself.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(request.getUrl().toString()));
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Log.i("TAG", "shouldOverrideUrlLoading Exception" + e);
                return true;
            }
        } else {
            // http and https links return false, so the web view loads them as usual.
            return false;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The search text update is posted to the main looper because UrlTextUpdater changes
        // views.
        new Handler(Looper.getMainLooper()).post(new UrlTextUpdater(this, url));
        // Looked up in the fragment's current layout, which a rotation inflates anew.
        this.fragment.rootView.findViewById(R.id.intent_button).setVisibility(View.GONE);
        // Shown when a page starts and hidden again in onPageFinished.
        this.fragment.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Other errors leave the error layout hidden.
        if (error.getErrorCode() == ERROR_TIMEOUT || error.getErrorCode() == ERROR_CONNECT) {
            // Only timeouts and connection failures show the error layout, and nothing in this
            // class hides it again.
            this.fragment.errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
