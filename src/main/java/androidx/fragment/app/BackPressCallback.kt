package androidx.fragment.app

import android.app.Activity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat
import app.pager.FragmentCloser
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixletec.browser.MyApp
import com.ixletec.browser.R
import com.ixletec.browser.activities.MainActivity
import listeners.BackPressListener

/**
 * Back: kind 1 leaves the screen (HistoryActivity); kind 2 is MainActivity's: close the drawer,
 * else the current tab's own back, else close the current screen, else leave.
 */
class BackPressCallback(val owner: Activity, val kind: Int) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        if (kind == 1) return owner.finish()
        val activity = owner as MainActivity
        val current = MyApp.instance?.currentFragment
        when {
            activity.appDrawerLayout?.isDrawerOpen(GravityCompat.START) == true -> activity.closeAppDrawer()
            current is BackPressListener -> current.onBackPressed()
            current is FragmentCloser -> {
                current.closeFragment()
                activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                    ?.menu?.findItem(R.id.nav_home)?.isChecked = true
            }
            else -> activity.finish()
        }
    }
}
