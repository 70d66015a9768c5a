// Stand-in for Google Mobile Ads (not served): the error every load ends with (no fill).
package com.google.android.gms.ads;

public final class LoadAdError {
    public LoadAdError(int code, String message) {}
}
