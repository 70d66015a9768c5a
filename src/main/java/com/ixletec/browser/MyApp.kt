/*
 * Sets up process-wide state when the application starts. It publishes itself through the
 * companion's instance field and prepares the download intent. It makes sure a settings object
 * exists, reading the night-mode flag from the "settings" preferences, then applies that mode to
 * AppCompat and starts the ads SDK.
 */
package com.ixletec.browser

import app.ui.AdsInitListener
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.MobileAds
import com.ixletec.browser.helper.DownloadManager
import data.AppSettings

class MyApp : Application() {
    companion object {
        @kotlin.jvm.JvmField
        var instance: MyApp? = null
    }

    lateinit var downloadIntent: Intent
    var currentFragment: Fragment? = null
    override fun onCreate() {
        super.onCreate()
        instance = this
        applicationContext
        downloadIntent = Intent(applicationContext, DownloadManager::class.java)
        // A new settings object is built only when none exists yet; an existing instance keeps its
        // own nightMode value.
        if (AppSettings.instance == null) {
            val settings = AppSettings(0)
            settings.nightMode = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("nightMode", false)
            AppSettings.instance = settings
        }
        val appSettings = AppSettings.instance!!
        val mode = if (appSettings.nightMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        // Store the night mode and apply it to every active delegate
        AppCompatDelegate.setDefaultNightMode(mode)
        MobileAds.initialize(this, AdsInitListener())
    }
}
