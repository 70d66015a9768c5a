package app.download;

import android.text.TextUtils;

import java.util.HashSet;

public abstract class HostChecker {
    public static final HashSet allowedHosts = new HashSet<>();

	// Checks the host and each of its parent domains against the allowed list
	public static boolean isAllowedHost(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		int indexOf = str.indexOf(".");
		if (indexOf < 0) {
			return false;
		}
		if (allowedHosts.contains(str)) {
			return true;
		}
		// Drops the leftmost label and retries, e.g. a.b.c.com tests b.c.com and then c.com. A
		// bare com has no dot and is rejected.
		int i = indexOf + 1;
		return i < str.length() && isAllowedHost(str.substring(i));
	}
}
