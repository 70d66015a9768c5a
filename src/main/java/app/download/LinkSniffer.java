package app.download;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Checks one resource a page loaded: its server is asked for the content type and length, and a
 * video or audio file is reported through onLinkFound on the main thread.
 */
public abstract class LinkSniffer {
    private static final ExecutorService CHECKS = Executors.newFixedThreadPool(4);
    public Activity activity;
    public String sourceUrl;
    public String pageUrl;
    public String pageTitle;
    // 0: asked with HEAD; 1: asked again with GET, for servers that refuse HEAD
    public int attempt;

    public abstract void onLinkFound(String name, String type, String size, String link, String url,
                                     boolean chunked, String website, boolean audio);

    public void start() {
        if (sourceUrl != null && sourceUrl.startsWith("http") && pageUrl != null) {
            CHECKS.execute(this::check);
        }
    }

    private void check() {
        String mime = null;
        long length = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(sourceUrl).openConnection();
            connection.setRequestMethod(attempt == 0 ? "HEAD" : "GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Only the headers are read; a GET body is left unread and the connection closed.
            if (connection.getResponseCode() < 400) {
                mime = connection.getContentType();
                length = connection.getContentLengthLong();
            }
            connection.disconnect();
        } catch (IOException ignored) {
        }
        if (mime == null) {
            if (attempt++ == 0) {
                check();
            }
            return;
        }
        mime = mime.split(";")[0].trim().toLowerCase(Locale.ROOT);
        boolean audio = mime.startsWith("audio/");
        if (!audio && !mime.startsWith("video/")) {
            return;
        }
        String type = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        String host = Uri.parse(pageUrl).getHost();
        String title = pageTitle == null ? "" : pageTitle.trim();
        // The title becomes a file name, so characters that no file name may hold are replaced.
        String name = title.isEmpty() ? "video" : title.replaceAll("[\\\\/:*?\"<>|]", "_");
        String ext = type != null ? type : mime.substring(6);
        String size = length < 0 ? null : String.valueOf(length);
        boolean chunked = size == null;
        new Handler(Looper.getMainLooper()).post(() -> onLinkFound(name, ext, size, sourceUrl, pageUrl, chunked,
                host != null ? host : "", audio));
    }
}
