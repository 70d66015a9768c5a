/*
 * Puts a banner ad into a given container and loads an interstitial that is shown as soon as it
 * arrives. A null activity makes either call return without doing anything.
 */
package ads

import android.app.Activity
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** Banner and interstitial loading (the sample ad units of the ads SDK). */
object AdManager {
    fun loadBanner(activity: Activity?, container: ViewGroup) {
        val banner = AdView(activity ?: return)
        banner.setAdSize(AdSize.BANNER)
        banner.setAdUnitId("ca-app-pub-3940256099942544/6300978111")
        // The banner joins the container before its request is sent, so it is already in the
        // layout while the ad loads.
        container.addView(banner)
        banner.loadAd(AdRequest.Builder().build())
    }

    /** Loads an interstitial and shows it once loaded. */
    fun loadAds(activity: Activity?) {
        InterstitialAd.load(activity ?: return, "ca-app-pub-3940256099942544/1033173712", AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) = ad.show(activity)
            })
    }
}
