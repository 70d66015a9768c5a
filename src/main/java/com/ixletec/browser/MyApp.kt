package com.ixletec.browser

import ads.AdsInitListener
import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.collection.b_2
import base.AdHost
import base.AdHostList
import com.google.android.gms.ads.MobileAds
import com.ixletec.browser.helper.DownloadManager
import data.AppSettings
import fragments.BaseFragment
import java.lang.ref.WeakReference

class MyApp : Application() {
    companion object {
        @kotlin.jvm.JvmField
        var instance: MyApp? = null
    }

    lateinit var downloadIntent: Intent
    var adHelper: BaseFragment? = null
    override fun onCreate() {
        super.onCreate()
        instance = this
        applicationContext
        downloadIntent = Intent(applicationContext, DownloadManager::class.java)
        // Built only when no instance exists yet; night mode comes from the "settings" preferences
        // and defaults to false.
        if (AppSettings.instance == null) {
            val settings = AppSettings(0)
            settings.nightMode = getSharedPreferences("settings", 0).getBoolean("nightMode", false)
            AppSettings.instance = settings
        }
        val appSettings = AppSettings.instance!!
        // Night mode on gives mode 2, off gives 1.
        val mode = if (appSettings.nightMode) 2 else 1
        val executor = AdHostList.executor
        // Store the night mode and apply it to every active delegate
        if (mode != -1 && mode != 0 && mode != 1 && mode != 2 && mode != 3) {
            Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode")
        } else if (AdHostList.defaultNightMode != mode) {
            AdHostList.defaultNightMode = mode
            // The lock keeps the delegate list from changing while it is walked.
            synchronized(AdHostList.delegatesLock) {
                val delegates = AdHostList.activeDelegates
                val iterator = b_2(delegates)
                while (iterator.hasNext()) {
                    // Entries are weak references; cleared ones return null and are skipped.
                    val delegate = (iterator.next() as WeakReference<*>).get() as AdHostList?
                    if (delegate != null) {
                        (delegate as AdHost).applyDayNight(true, true)
                    }
                }
            }
        }
        MobileAds.initialize(this, AdsInitListener())
    }
}
