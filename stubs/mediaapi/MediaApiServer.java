// Stand-in for the media download API that MediaDownloadTask (mode 2) posts Twitter and TikTok page
// URLs to. It fetches the posted page and answers with the video link the page holds, in the JSON
// shape the task reads for that site; a page without a video gets status 404.
// Run: java stubs/mediaapi/MediaApiServer.java [port]  (default 8090), then set the app's "settings"
// preference "media_api_url" to http://<this machine>:<port>/download.
package mediaapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaApiServer {
    private static final Pattern VIDEO = Pattern.compile(
            "<(?:video|source)\\b[^>]*?\\ssrc=[\"']([^\"']+)|<meta[^>]*?og:video(?::url)?[\"'][^>]*?content=[\"']([^\"']+)",
            Pattern.CASE_INSENSITIVE);

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/download", MediaApiServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String page = null;
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (pair.startsWith("url=")) page = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        String link = page == null ? null : findVideo(page);
        String json = link == null ? "{\"error\":\"no video found\"}"
                : page.contains("tiktok.com") ? "{\"Without watermark\":{\"url\":" + quote(link) + "}}"
                : "{\"page\":" + quote(page) + ",\"video\":{\"url\":" + quote(link) + "}}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(link == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The first video source or og:video address in the page, made absolute; null if none. */
    static String findVideo(String page) {
        try (InputStream in = new URL(page).openStream()) {
            Matcher m = VIDEO.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) return null;
            String src = m.group(1) != null ? m.group(1) : m.group(2);
            return new URL(new URL(page), src.replace("&amp;", "&")).toString();
        } catch (IOException e) {
            return null;
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("Media API stand-in on http://localhost:" + port + "/download");
    }
}
