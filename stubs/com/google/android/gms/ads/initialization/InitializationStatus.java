// Stand-in for Google Mobile Ads (not served): the status handed to the completion listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {}
