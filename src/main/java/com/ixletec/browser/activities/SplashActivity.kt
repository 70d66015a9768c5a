/*
 * Shows the system splash screen, reads the stored gdpr flag and runs SplashTask on a dedicated
 * background thread. The flag is read before the task is submitted, so the task can see it, and
 * openMainActivity then replaces this task with MainActivity.
 */
package com.ixletec.browser.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle

import com.ixletec.browser.R

import app.ui.SplashTask

import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {

    companion object {
        const val zeroValue = 0
    }

    /**
     * Single-thread executor owned by this activity, so submitted tasks run one after another and
     * off the main thread.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private lateinit var prefs: SharedPreferences
    @JvmField var isOffline = false
    @JvmField var gdprAccepted = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        installSplashScreen()
        setContentView(R.layout.activity_splash)
            prefs = getSharedPreferences("PreferencesSettings", MODE_PRIVATE)
            gdprAccepted = prefs.getBoolean("gdpr", false)
            executor.execute(SplashTask(this, 0))
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow interrupts a SplashTask that is still running, so it does not outlive the
        // activity.
        executor.takeIf { !it.isShutdown }?.shutdownNow()
    }

    fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            // CLEAR_TASK with NEW_TASK empties the current task, so pressing Back in MainActivity
            // does not return to the splash screen.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
        finish()
    }
}
