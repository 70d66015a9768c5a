package request;

import app.download.SocialLinkInterceptor;

/**
 * A Twitter or TikTok video found on a page, kept while MediaDownloadTask asks the media API for
 * its link: url is the page, title and extension name the row the link will fill.
 */
public final class DownloadRequest {
    public final SocialLinkInterceptor interceptor;
    public final String url;
    public final String title;
    public final String extension;
    public final String link;
    public final boolean chunked;
    public final String website;
    public final boolean audio;

    public DownloadRequest(SocialLinkInterceptor interceptor, String url, String title, String extension,
                           String link, boolean chunked, String website, boolean audio) {
        this.interceptor = interceptor;
        this.url = url;
        this.title = title;
        this.extension = extension;
        this.link = link;
        this.chunked = chunked;
        this.website = website;
        this.audio = audio;
    }
}
