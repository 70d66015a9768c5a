package app.download;

import android.text.TextUtils;

import java.util.HashSet;

public abstract class HostChecker {
    public static final HashSet blockedHosts = new HashSet<>();

	// Checks the host and each of its parent domains against the blocked list
	public static boolean isBlockedHost(String host) {
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		int dotIndex = host.indexOf(".");
		if (dotIndex < 0) {
			return false;
		}
		if (blockedHosts.contains(host)) {
			return true;
		}
		// Drops the leftmost label and retries, e.g. a.b.c.com tests b.c.com and then c.com. A
		// bare com has no dot and is rejected.
		int parentStart = dotIndex + 1;
		return parentStart < host.length() && isBlockedHost(host.substring(parentStart));
	}
}
