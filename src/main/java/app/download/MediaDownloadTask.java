/*
 * Background task whose behavior is fixed by mode. Modes 0 and 1 read bundled asset files line by
 * line into the shared host sets of HostChecker and TrackedHosts. Other modes post a page URL to a
 * media API and return the reply text. In mode 2, onPostExecute parses that JSON on the main
 * thread and adds a resolved media link to a list. The asset modes need context to be a
 * FragmentActivity. For mode 2, context must hold a DownloadRequest, otherwise the reply is
 * ignored.
 */
package app.download;

import request.DownloadRequest;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.ixletec.browser.MyApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaDownloadTask extends AsyncTask {
	/**
	 * Modes 0 and 1 load asset host lists, and every other value takes the network branch in
	 * doInBackground. Only exactly 2 makes onPostExecute parse the reply.
	 */
	public final int mode;
	/**
	 * Holds a FragmentActivity for the asset modes or a DownloadRequest for mode 2. The
	 * no-argument constructor leaves it null, so nothing is parsed unless it is assigned.
	 */
	public Object context;
	
	public MediaDownloadTask() { mode = 2; }

    public MediaDownloadTask(FragmentActivity context, int mode) {
		this.mode = mode;
        this.context = context;
    }

	@Override
    public final Object doInBackground(Object[] objects) {
		switch (mode) {
			case 0:
				try {
					// Each line is added as read, with no trimming or filtering, so entries must
					// match the host strings they are compared with exactly.
					InputStream stream = ((FragmentActivity) context).getAssets().open("host.txt");
					InputStreamReader streamReader = new InputStreamReader(stream);
					BufferedReader reader = new BufferedReader(streamReader);

					String line;
					while ((line = reader.readLine()) != null) {
						HostChecker.blockedHosts.add(line);
					}

					reader.close();
					streamReader.close();
					stream.close();
					return null;
				} catch (IOException e) {
					// A read error ends loading early. Lines already added stay in the set, and
					// the caller gets the same null as on success.
					return null;
				}
			case 1:
				try {
					// Same loading loop as mode 0, but it fills TrackedHosts.hosts from a
					// different asset.
					InputStream stream = ((FragmentActivity) context).getAssets().open("adhost");
					InputStreamReader streamReader = new InputStreamReader(stream);
					BufferedReader reader = new BufferedReader(streamReader);

					String line;
					while ((line = reader.readLine()) != null) {
						TrackedHosts.hosts.add(line);
					}

					reader.close();
					streamReader.close();
					stream.close();
					return null;
				} catch (IOException e) {
					return null;
				}
			default:
				// Without a URL argument there is nothing to send, so the result is null and
				// onPostExecute skips parsing.
				if (objects.length == 0 || objects[0] == null) {
					return null;
				}
				String url = (String) objects[0];

				try {
					// The "media_api_url" setting points the request at another server, such as the stand-in.
					URL apiUrl = new URL(MyApp.instance.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("media_api_url", "https://all-media-downloader.p.rapidapi.com/download"));
					HttpURLConnection connection = (HttpURLConnection) apiUrl.openConnection();

					// Request headers
					connection.setRequestMethod("POST");
					// The body is a single form field named url, so the page URL is
					// percent-encoded as UTF-8 before sending: a slash becomes %2F and a space
					// becomes +.
					connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
					connection.setRequestProperty("X-RapidAPI-Key", "YOUR_RAPIDAPI_KEY");
					// This host header stays fixed even when the settings override the endpoint
					// URL above.
					connection.setRequestProperty("X-RapidAPI-Host", "all-media-downloader.p.rapidapi.com");

					// Request body
					String postData = "url=" + URLEncoder.encode(url, "UTF-8");

					// Write the request body
					connection.setDoOutput(true);
					// Opening the output stream relies on setDoOutput(true) above. The body must
					// be written before getResponseCode, which sends the request.
					OutputStream outputStream = connection.getOutputStream();
					outputStream.write(postData.getBytes());
					outputStream.flush();
					outputStream.close();

					// Get the response
					int responseCode = connection.getResponseCode();
					// Only a 200 reply is read. Its lines are joined without separators, and any
					// other status falls through to disconnect and return null.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = connection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
						StringBuilder response = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							response.append(line);
						}
						reader.close();
						inputStream.close();
						return response.toString();
					}

					connection.disconnect();
				} catch (IOException e) {
					// Network errors are only logged, and the method then returns null, the same
					// as for a non-200 reply.
					e.printStackTrace();
				}

				return null;
		}
    }

	@Override
    public void onPostExecute(Object result) {
		switch (mode) {
			case 2:
				// This cast succeeds only when context is a DownloadRequest or null.
				DownloadRequest downloadRequest = (DownloadRequest) context;
				// A missing response means the request failed, so there is nothing to parse
				if (downloadRequest != null && result != null) {
					String requestUrl = downloadRequest.url;
					try {
						// Hosts are matched as substrings of the request URL. A URL that matches
						// neither branch adds nothing.
						boolean isTwitterLink = requestUrl.contains("twitter.com");
						SocialLinkInterceptor socialLinkInterceptor = downloadRequest.interceptor;
						if (isTwitterLink) {
							JSONObject twitterLinkJson = new JSONObject((String) result);
							
							// Takes the object stored under the last name returned by names() and
							// reads its url field. If that value is not an object with a url,
							// JSONException is thrown and caught below.
							JSONObject linkObject = twitterLinkJson.getJSONObject(twitterLinkJson.names().getString(twitterLinkJson.names().length() - 1));
							String twitterLink = linkObject.getString("url");
							
							// Passes both the resolved media link and the original page URL, so
							// the list entry keeps its source page.
							socialLinkInterceptor.owner.fragment.listSource.addItem(downloadRequest.title, downloadRequest.extension, null, twitterLink, downloadRequest.url, true, downloadRequest.website, downloadRequest.audio);
						} else if (requestUrl.contains("tiktok.com")) {
							JSONObject tiktokLinkJson = new JSONObject((String) result);
							
							// Expects a top-level object under the key "Without watermark" that
							// has a url field. If it is missing, JSONException is thrown and
							// nothing is added.
							JSONObject linkObject = tiktokLinkJson.getJSONObject("Without watermark");
							String tikTokLink = linkObject.getString("url");
							
							System.out.println("MY_TIKTOK: " + tiktokLinkJson);
							
							socialLinkInterceptor.owner.fragment.listSource.addItem(downloadRequest.title, downloadRequest.extension, null, tikTokLink, downloadRequest.url, true, downloadRequest.website, downloadRequest.audio);
						}
					} catch (JSONException jsonException) {
						// A malformed or unexpected reply is only logged, so no list item appears.
						jsonException.printStackTrace();
					}
				}
				return;
			default:
				// Other modes keep AsyncTask's default behavior.
				super.onPostExecute(result);
		}
    }
}
