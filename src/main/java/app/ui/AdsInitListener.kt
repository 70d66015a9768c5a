package app.ui

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.ixletec.browser.activities.SplashActivity

/** Ads are started: the splash, if any, opens the main screen. */
class AdsInitListener(val activity: SplashActivity? = null) : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        activity?.openMainActivity()
    }
}
