package app.ui

import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.ixletec.browser.activities.SplashActivity

/** End of the consent update: success records consent and starts the ads; either way main opens. */
class ConsentCallback(val activity: SplashActivity) :
    ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener {

    override fun onConsentInfoUpdateSuccess() {
        activity.getSharedPreferences("PreferencesSettings", Context.MODE_PRIVATE).edit().putBoolean("gdpr", true).apply()
        activity.gdprAccepted = true
        SplashTask(activity, 1).run()
    }

    override fun onConsentInfoUpdateFailure(error: FormError) = activity.openMainActivity()
}
