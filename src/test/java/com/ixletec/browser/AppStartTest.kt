/*
 * Starts the app as a device would, looking up the package's providers and launch intent rather
 * than naming classes. Work done on other threads posts back to the main looper, so each wait
 * alternates 100 ms of looper time with a short real sleep, up to 100 rounds. Drawing and describe
 * run only after the first shortcut icon has a drawable, so the printed summary and the PNG show
 * the screen with its images loaded. describe walks the visible view tree depth first and prints
 * one line per field, text, image button or named control.
 */
package com.ixletec.browser

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.ixletec.browser.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's start as a user sees it: the launcher activity named in the manifest, the splash, then
 * the main screen. Prints what the main screen shows and writes target/main-screen.png. README's
 * start command runs this class alone.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    @Test
    fun launcherReachesMainScreen() {
        // Each provider is built from its manifest ProviderInfo, so it gets the authority and
        // metadata the manifest gives it.
        val app = RuntimeEnvironment.getApplication()
        // As Android does at process start, the manifest's content providers come up first.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
            .providers.forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it) }
        // The launch intent's component is the launcher activity, loaded by name so the test does
        // not depend on which class that is.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splashClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        Robolectric.buildActivity(splashClass, launch).setup()
        var next: Intent? = null
        // Allows at most 100 rounds, about 10 seconds of looper time. The 20 ms real sleep lets
        // background threads post, and the loop stops at the first started activity.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            next = shadowOf(app).nextStartedActivity
            if (next != null) break
            Thread.sleep(20)
        }
        assertNotNull("the splash never opened the main screen", next)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The main screen is built from the Intent the splash started, so it receives any extras
        // the splash set. visible() attaches its window so it can be measured and drawn.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        val icon = main.findViewById<ImageView>(R.id.shortcutIcon1)
        // Picasso loads the shortcut icons on its own thread, then posts them.
        for (i in 0 until 100) {
            // A drawable on the first shortcut icon is taken as the sign that the icons have
            // arrived.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (icon.drawable != null) break
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) // Picasso's fade-in
        val root = main.window.decorView
        println("Main screen shows:")
        describe(root)
        // 720 by 1280 pixels is the configured 360dp by 640dp screen at xhdpi's scale factor of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        // NATIVE graphics mode is what makes this draw put real pixels into the bitmap.
        root.draw(Canvas(bitmap))
        val png = File("target/main-screen.png")
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
        assertNotNull(main.findViewById(R.id.searchInput))
    }

    private fun describe(view: View) {
        // A view that is not VISIBLE returns before the recursion at the end, so its whole subtree
        // is skipped.
        if (view.visibility != View.VISIBLE) return
        val parent = view.parent
        // A closed drawer is off screen.
        if (parent is DrawerLayout && view !== parent.getChildAt(0) && !parent.isDrawerOpen(view)) return
        // If an id has no resource entry name, runCatching turns the lookup failure into a missing
        // name.
        val name = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // The first matching case wins. An EditText is also a TextView, so its case has to come
        // first.
        when {
            view is EditText -> println("  field ${name ?: ""}: \"${view.text}\" (hint \"${view.hint ?: ""}\")")
            view is TextView && view.text.isNotEmpty() -> println("  ${if (view.isClickable) "button" else "text"} ${name ?: ""}: \"${view.text}\"")
            view is ImageView && view.isClickable -> println("  icon button ${name ?: ""} (${view.contentDescription ?: ""})")
            // Other clickable views print only if they have a resource name, which keeps unnamed
            // clickable containers out of the summary.
            view.isClickable && name != null -> println("  control $name (${view.javaClass.simpleName})")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i))
    }
}
