/*
 * Serializable holder that pairs a title with a raw, untyped item list.
 */
package app.download;

import java.io.Serializable;
import java.util.ArrayList;

public final class DownloadResult implements Serializable {
	public ArrayList items;
	public String title;
}
