// Stand-in for the ads SDK (not served): an ad view that never binds, as offline.
package com.google.android.gms.ads.admanager

import com.google.android.gms.ads.internal.client.zzby

class AdManagerAdView {
    fun zzb(binding: zzby?) = false
}
