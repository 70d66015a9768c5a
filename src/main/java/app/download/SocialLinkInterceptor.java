/*
 * Link sniffer created by BrowserWebViewClient for each loaded resource; its constructor fills the
 * inherited activity, URL and title fields and starts attempt at 0. Each link found goes straight
 * into the fragment's media list, or for the two special hosts is handed to a resolving task built
 * from a DownloadRequest. The fragment's button state is refreshed after every found link.
 */
package app.download;

import android.app.Activity;

import request.DownloadRequest;

public final class SocialLinkInterceptor extends LinkSniffer {
    public final BrowserWebViewClient owner;

    public SocialLinkInterceptor(
            BrowserWebViewClient owner,
            Activity activity,
            String sourceUrl,
            String pageUrl,
            String pageTitle
    ) {
        this.owner = owner;
        this.activity = activity;
        this.sourceUrl = sourceUrl;
        this.pageUrl = pageUrl;
        this.pageTitle = pageTitle;
        this.attempt = 0;
    }

    @Override
    public final void onLinkFound(
            String name,
            String type,
            String size,
            String link,
            String url,
            boolean chunked,
            String website,
            boolean audio
    ) {
        BrowserWebViewClient owner = this.owner;
        // Only consecutive repeats are skipped: currentUrl holds just the last URL, so a sequence
        // A, B, A starts the lookup for A twice.
        if (!url.contains("twitter.com") && !url.contains("tiktok.com")) {
            owner.fragment.listSource.addItem(name, type, size, link, url, chunked, website, audio);
        } else if (!url.equals(owner.fragment.currentUrl)) {
            // Twitter and TikTok links are resolved by a separate task, once per URL
            owner.fragment.currentUrl = url;
            DownloadRequest request = new DownloadRequest(this, url, name, type, link, chunked, website, audio);
            MediaDownloadTask task = new MediaDownloadTask();
            task.context = request;
            task.execute(new String[]{url});
        }

        // Runs even when nothing was added, so the button always matches the list's size.
        owner.fragment.refreshFabState();
    }
}
