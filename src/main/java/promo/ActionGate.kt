package promo

import ads.AdManager
import android.app.Activity
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** The seventh-action gate: counts gated actions; the seventh shows an interstitial instead. */
object ActionGate {
    @JvmField
    var count = 0
    @JvmField
    var interstitial: InterstitialAd? = null

    fun attach(activity: Activity, view: ViewGroup) = AdManager.loadBanner(activity, view)

    /** Loads the interstitial that the next trigger shows. */
    fun prepare(activity: Activity) {
        InterstitialAd.load(activity, "ca-app-pub-3940256099942544/1033173712", AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) { interstitial = ad }
                override fun onAdFailedToLoad(error: LoadAdError) { interstitial = null }
            })
    }

    /** Shows the loaded interstitial, if any, and starts counting again. */
    fun trigger(activity: Activity) {
        count = 0
        interstitial?.show(activity)
        interstitial = null
        prepare(activity)
    }
}
