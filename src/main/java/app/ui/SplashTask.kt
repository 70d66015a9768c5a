/*
 * Runs the splash start-up as a chain of SplashTask steps, each posting the next. Step 0 goes
 * straight to step 1, ads initialization, when GDPR consent was accepted and isOffline is false;
 * otherwise it measures connectivity into isOffline and schedules step 2 on the main looper 2000
 * ms later. Step 2 opens the main activity when offline, and otherwise runs step 3 on the UI
 * thread, which starts the consent request with ConsentCallback handlers.
 */
package app.ui

import V1.e_2
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.internal.ads.Ig
import com.ixletec.browser.activities.SplashActivity
import n1.J_2
import n1.O_2
import n1.b_2
import n1.v_2

class SplashTask(val activity: SplashActivity, val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // isOffline here is the value left by an earlier run; this branch does not recompute
                // it.
                if (activity.gdprAccepted && !activity.isOffline) {
                    activity.runOnUiThread(SplashTask(activity, 1))
                } else {
                    val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val network = connectivityManager.activeNetwork
                    val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
                    // set when no usable network connection is available
                    activity.isOffline = capabilities?.run {
                        // A null network or null capabilities also yields true, so an offline
                        // device skips action 3 and opens main after 2000 ms.
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    } != true
                    // postDelayed on a main-looper Handler runs step 2 later on the UI thread, so
                    // this branch returns without waiting.
                    Handler(Looper.getMainLooper()).postDelayed(SplashTask(activity, 2), 2000L)
                }
            }
            1 -> {
                // MobileAds.initialize reports completion to AdsInitListener; this step returns
                // immediately.
                MobileAds.initialize(activity, AdsInitListener(activity))
            }
            2 -> {
                if (activity.isOffline) {
                    activity.openMainActivity()
                } else {
                    activity.runOnUiThread(SplashTask(activity, 3))
                }
            }
            else -> {
                val consentInformation = (b_2.a(activity).n as J_2).zza() as O_2
                val params = e_2()
                // The same ConsentCallback type serves both outcomes, as two separate instances.
                val onSuccess = ConsentCallback(activity)
                val onFailure = ConsentCallback(activity)
                // d is written while holding the monitor of c, so other code that locks c sees the
                // new value.
                synchronized(consentInformation.c) {
                    consentInformation.d = true
                }
                val manager = consentInformation.b
                val task = Ig(manager, activity, params, onSuccess, onFailure)
                (manager.j as v_2).execute(task)
            }
        }
    }
}
