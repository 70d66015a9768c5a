/*
 * Hosts the browser's main screen: onCreate binds the layout views, wires the click, editor and
 * bottom-navigation listeners, attaches a BookmarksFragment under the tag "BM" and asks for media
 * or storage permissions depending on the SDK level. A URI from the launching intent is held in
 * pendingUri and loaded into that fragment once, in onStart. Search text goes to AdHostList on the
 * IO dispatcher. Button clicks pass through runGatedAction, which shares the ActionGate.count
 * counter with runCountedAction. Permission results return under request code 46 and lead to
 * showPermissionRationale on denial, and onDestroy writes the night mode flag to the "settings"
 * preferences.
 */
package com.ixletec.browser.activities

import insets.InsetsListener

import androidx.core.app.ActivityCompat

import androidx.core.content.res.ResourcesCompat

import androidx.core.view.ViewCompat

import navigation.NavSelectionListener

import androidx.drawerlayout.widget.DrawerLayout

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.BackPressCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import download.BookmarksFragment
import ui.AdHostList
import app.ui.DialogClickListener
import app.ui.MainClickListener
import app.ui.MainMenuAction
import ui.SearchTextWatcher

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ixletec.browser.MyApp
import com.ixletec.browser.R
import com.squareup.picasso.Picasso

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import data.AppSettings

import promo.ActionGate

/**
 * The activity itself serves as the click listener for the search, home and fab buttons and as the
 * editor-action listener for the search field, so onClick and onEditorAction receive those events.
 */
class MainActivity : AppCompatActivity(),
    View.OnClickListener,
    TextView.OnEditorActionListener {

    companion object {
        const val zeroValue = 0

        /**
         * Static entry point for callers that hold the activity but not its drawer; it opens the
         * start-side drawer, or only logs when appDrawerLayout is still null, for example before
         * onCreate has run or when the layout lacks that id.
         */
        @JvmStatic
        fun openAppDrawer(activity: MainActivity) {
            activity.appDrawerLayout?.let { drawer ->
                // Pass the specific gravity (e.g., START) to open the drawer
                drawer.openDrawer(GravityCompat.START)
            } ?: run {
                Log.e("MainActivity", "appDrawerLayout is null")
            }
        }

        /**
         * Stores the fragment on the MyApp singleton; when MyApp.instance is null the safe call
         * makes this a no-op.
         */
        @JvmStatic
        fun setCurrentFragment(fragment: Fragment?) {
            MyApp.instance?.currentFragment = fragment
        }
    }

    /**
     * Set to this at the start of onCreate; runGatedAction and runCountedAction read it, so
     * calling them before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var mainActivity: MainActivity

    private var startTime: Long = 0
    // Search
    @JvmField var searchInput: EditText? = null
    private var searchButton: ImageView? = null
    // Bookmark fragment
    @JvmField var bookmarksFragment: BookmarksFragment? = null
    /**
     * Filled from the launching intent in onCreate and cleared by onStart after its single load.
     */
    private var pendingUri: Uri? = null
    /**
     * Assigned in onCreate; the fragment removal methods and onStart need it, so they must not run
     * before onCreate.
     */
    private lateinit var fragmentManager: FragmentManager
    // Views
    private var bottomNav: BottomNavigationView? = null
    private var mainLayout: LinearLayout? = null

    private var appMenuButton: ImageView? = null
    var appDrawerLayout: DrawerLayout? = null
    private var contentRoot: RelativeLayout? = null
    private var titleText: TextView? = null
    private var shortcutIcon1: ImageView? = null
    private var shortcutIcon2: ImageView? = null
    private var shortcutIcon3: ImageView? = null
    private var shortcutIcon4: ImageView? = null
    private var shortcutIcon5: ImageView? = null
    private var shortcutIcon6: ImageView? = null

    /**
     * Built when the activity is constructed, holding a reference to it; it is attached to the
     * bottom navigation in onCreate.
     */
    private val bottomNavListener = NavSelectionListener(this)
    /**
     * Increments the shared ActionGate.count before deciding. When the new value is exactly 7,
     * ActionGate.trigger runs in place of the action and the action is dropped. Example: counts 1
     * to 6 run the action, and the call that takes the count from 6 to 7 only triggers.
     */
    fun runGatedAction(action: () -> Unit) {
        val counter = ++ActionGate.count
        if (counter == 7) {
            ActionGate.trigger(mainActivity)
        } else {
            action()
        }
    }

    /**
     * Follows the same rule as runGatedAction and shares the same counter, so calls to either one
     * advance toward the count of 7.
     */
    fun runCountedAction(action: () -> Unit) {
        val counter = ++ActionGate.count
        if (counter == 7) {
            ActionGate.trigger(mainActivity)
        } else {
            action()
        }
    }

    fun showPermissionRationale(msg: String) {
        // The first branch is taken when the system reports that a rationale should be shown for
        // any of the four permissions, which is typically the case after a plain denial; otherwise
        // the user is sent to the settings page.
        if (
            ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_MEDIA_VIDEO
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )) {
            // Only Grant gets a listener, DialogClickListener with index 0; Cancel just dismisses
            // the dialog.
            AlertDialog.Builder(this)
                .setTitle("Permissions Required")
                .setMessage(msg)
                .setPositiveButton("Grant", DialogClickListener(0, this))
                .setNegativeButton("Cancel", null)
                .create().show()
        } else {
            Toast.makeText(
                this,
                "Permissions denied! Please enable them in the App Permissions page",
                Toast.LENGTH_LONG
            ).show()
            // Opens this app's details page in system settings, built from the "package" scheme
            // and packageName, then finishes the activity. The user therefore lands back on a
            // fresh launch.
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.fromParts("package", packageName, null)
            }
            startActivity(intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Each root view gets its own InsetsListener, told apart by index 9 or 10, so the main
        // area and the bottom bar can react to system insets separately.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main), InsetsListener(9))
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main_bottom), InsetsListener(10))
        mainActivity = this@MainActivity
        appMenuButton = findViewById(R.id.appMenuBtn)
        appDrawerLayout = findViewById(R.id.appDrawerLayout)
        contentRoot = findViewById(R.id.contentRoot)
        titleText = findViewById(R.id.appTitleText)
        val homeBtn = findViewById<ImageView>(R.id.homeBtn)

        mainLayout = findViewById(R.id.mainLayout)

        shortcutIcon1 = findViewById(R.id.shortcutIcon1)
        shortcutIcon2 = findViewById(R.id.shortcutIcon2)
        shortcutIcon3 = findViewById(R.id.shortcutIcon3)
        shortcutIcon4 = findViewById(R.id.shortcutIcon4)
        shortcutIcon5 = findViewById(R.id.shortcutIcon5)
        shortcutIcon6 = findViewById(R.id.shortcutIcon6)

        // setOnClickListener returns Unit, so the Elvis branch runs only when appMenuButton is
        // null, which logs the missing view in place of throwing.
        appMenuButton?.setOnClickListener(MainClickListener(this, 6))
            ?:
            Log.e("MainActivity", "appMenuBtn is null. Check the layout file.")


        shortcutIcon1?.let {
            Picasso.get().load(R.drawable.googlegray).into(it)
        }
        shortcutIcon2?.let {
            Picasso.get().load(R.drawable.youtubegray).into(it)
        }
        shortcutIcon3?.let {
            Picasso.get().load(R.drawable.facebookgray).into(it)
        }
        shortcutIcon4?.let {
            Picasso.get().load(R.drawable.tiktokgray).into(it)
        }
        shortcutIcon5?.let {
            Picasso.get().load(R.drawable.instagramgray).into(it)
        }
        shortcutIcon6?.let {
            Picasso.get().load(R.drawable.twittergray).into(it)
        }
        searchButton = findViewById<ImageView>(R.id.searchBtn)
        searchButton?.setOnClickListener(this)

        val fabMenu = findViewById<FloatingActionButton?>(R.id.fabMenu)
        searchInput = findViewById<EditText>(R.id.searchInput)?.apply {
            // For a restricted context the typeface is set to null, which means the default font;
            // otherwise the bundled pacifico font is loaded.
            typeface = if (this@MainActivity.isRestricted) null else ResourcesCompat.getFont(
                this@MainActivity, R.font.pacifico
            )
        }
        val searchWatcher = SearchTextWatcher(this)
        searchInput?.addTextChangedListener(searchWatcher)
        searchInput?.setOnEditorActionListener(this)

        fabMenu?.setOnClickListener(this)
        homeBtn?.setOnClickListener(this)

        mainLayout?.visibility = View.VISIBLE
        // The non-null assertion makes onCreate throw if the layout has no mainLayout view.
        ActionGate.attach(this, mainLayout!!)
        ActionGate.prepare(this)
        // Capture intent data
        pendingUri = intent?.data
        // Bookmarks fragment
        fragmentManager = supportFragmentManager
        // as? binds tighter than ?:, so an existing "BM" fragment is reused, for example one
        // restored by the fragment manager after a configuration change. A new one is created and
        // added only when none is found, which prevents duplicate bookmark fragments.
        bookmarksFragment = supportFragmentManager.findFragmentByTag("BM") as?
                BookmarksFragment ?: BookmarksFragment().also {
            val addTransaction = fragmentManager.beginTransaction()
            addTransaction.add(it, "BM")
            addTransaction.commit()
        }

        bottomNav = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        bottomNav?.setOnItemSelectedListener(bottomNavListener)
        // App drawer onClick events
        shortcutIcon1?.setOnClickListener(MainClickListener(this, 0))
        shortcutIcon2?.setOnClickListener(MainClickListener(this, 1))
        shortcutIcon3?.setOnClickListener(MainClickListener(this, 2))
        shortcutIcon4?.setOnClickListener(MainClickListener(this, 3))
        shortcutIcon5?.setOnClickListener(MainClickListener(this, 4))
        shortcutIcon6?.setOnClickListener(MainClickListener(this, 5))

        // These lookups have no null check, so the layout must contain these ids or onCreate fails
        // with a NullPointerException.
        findViewById<View>(R.id.search).setOnClickListener(MainClickListener(this, 7))
        findViewById<View>(R.id.downloads).setOnClickListener(MainClickListener(this, 8))
        findViewById<View>(R.id.settings).setOnClickListener(MainClickListener(this, 9))
        findViewById<View>(R.id.share).setOnClickListener(MainClickListener(this, 10))
        findViewById<View>(R.id.exit).setOnClickListener(MainClickListener(this, 11))

        requestStoragePermissions()

        // Registered with this activity as the lifecycle owner, so the callback is removed
        // automatically when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 2))
    }

    fun hideKeyboard() {
        try {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            // When nothing has focus, a throwaway View supplies the window token, so the call
            // never dereferences a null focus. Any exception is logged and not rethrown.
            inputMethodManager.hideSoftInputFromWindow(
                (currentFocus ?: View(this)).windowToken,
                0
            )
        } catch (e: Exception) {
            Log.e("MainActivity", "Error hiding keyboard", e)
        }
    }

    fun closeAppDrawer() {
        appDrawerLayout?.let { drawer ->
            // Pass the specific gravity (e.g., START) to close the drawer
            drawer.closeDrawer(GravityCompat.START)
        } ?: run {
            Log.e("MainActivity", "appDrawerLayout is null")
        }
    }
    // Function for searching sites
    fun performSearch() {
        val query = searchInput?.text
        // Null or empty text launches nothing. Otherwise the text is handed to AdHostList on the
        // IO dispatcher inside lifecycleScope, tying the coroutine to the activity's lifecycle.
        if (!query.isNullOrEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) { AdHostList(this@MainActivity, query.toString()).run() }
        }
    }
    // Handle clicks on the search, home and menu buttons
    override fun onClick(v: View?) {
        // Clicks from any other view id are ignored; each known button goes through runGatedAction
        // with its own MainMenuAction index, 5, 6 or 7.
        when (v?.id) {
            R.id.searchBtn -> runGatedAction(MainMenuAction(this, 5))
            R.id.homeBtn -> runGatedAction(MainMenuAction(this, 6))
            R.id.fabMenu -> runGatedAction(MainMenuAction(this, 7))
        }
    }

    // Load a URL passed in the launching intent
    override fun onStart() {
        super.onStart()
        // pendingUri is read only in onCreate and cleared once loaded, so a later onStart, for
        // example after returning from the background, keeps the current page.
        pendingUri?.let { uri ->
            pendingUri = null
            // Ensure the fragment is ready before using it
            if (bookmarksFragment != null) {
                // bookmarksFragment is normally assigned in onCreate, so the else branch runs only
                // when it is null at this point.
                bookmarksFragment?.loadUrl(uri.toString())
            } else {
                // If not ready, add the fragment and then load the URL
                bookmarksFragment = BookmarksFragment()
                val uriTransaction = fragmentManager.beginTransaction()
                uriTransaction.add(bookmarksFragment!!, "BM")
                uriTransaction.commit()
                bookmarksFragment?.loadUrl(uri.toString())
            }
        }
    }

    fun requestStoragePermissions() {
        val permissionsToRequest = mutableListOf<String>()
        // On Android 13 (TIRAMISU) and later, the check covers READ_MEDIA_VIDEO and
        // POST_NOTIFICATIONS; older versions check the external storage read and write permissions
        // instead. Only permissions not yet granted are added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_MEDIA_VIDEO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsToRequest.add(
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsToRequest.add(
                    Manifest.permission.POST_NOTIFICATIONS
                )
            }
        } else {
            val readStoragePermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            val writeStoragePermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
            if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        // Request permissions if needed
        if (permissionsToRequest.isNotEmpty()) {
            // No dialog appears when the list is empty. Request code 46 is the value
            // onRequestPermissionsResult matches on.
            ActivityCompat.requestPermissions(this, permissionsToRequest.toTypedArray(), 46)
        }
    }
    /**
     * Does nothing when no "Downloads" fragment exists. commitAllowingStateLoss avoids an
     * exception if this runs after the state is saved, but the removal may then be lost if the
     * activity is restored.
     */
    fun removeDownloadsFragment() {
        val currentFragment = fragmentManager.findFragmentByTag("Downloads")
        currentFragment?.let { frag ->
            val currentTransaction =
                fragmentManager.beginTransaction()
            currentTransaction.remove(frag)
            currentTransaction.commitAllowingStateLoss()
        }
    }
    /**
     * Same rules as removeDownloadsFragment, applied to the fragment tagged "History".
     */
    fun removeHistoryFragment() {
        val currentFragment = fragmentManager.findFragmentByTag("History")
        currentFragment?.let { frag ->
            val hstTransaction =
                fragmentManager.beginTransaction()
            hstTransaction.remove(frag)
            hstTransaction.commitAllowingStateLoss()
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Either a hardware Enter key or the keyboard's search action hides the keyboard and
        // starts a search. Returning true consumes the event; any other action returns false and
        // is left to the default handling.
        return if ((event?.keyCode == KeyEvent.KEYCODE_ENTER)
            || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
            hideKeyboard()
            performSearch()
            true
        } else false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Persist the night mode flag, loading it first if no state exists yet
        if (AppSettings.instance == null) {
            val state = AppSettings(0)
            state.nightMode = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("nightMode", false)
            AppSettings.instance = state
        }
        val nightModeState = AppSettings.instance
        if (nightModeState != null) {
            // apply() writes asynchronously, so the save does not block teardown.
            val editor = getSharedPreferences("settings", MODE_PRIVATE).edit()
            editor.putBoolean("nightMode", nightModeState.nightMode)
            editor.apply()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 46) {
            // Pre-filled as granted for the permissions that fit this SDK level, because
            // requestStoragePermissions leaves out those already held. Example: on Android 13 with
            // only POST_NOTIFICATIONS requested and denied, the map holds READ_MEDIA_VIDEO granted
            // and POST_NOTIFICATIONS denied, so the rationale is shown.
            val permMap = mutableMapOf<String, Int>().apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this[Manifest.permission.READ_MEDIA_VIDEO] = PackageManager.PERMISSION_GRANTED
                    this[Manifest.permission.POST_NOTIFICATIONS] =
                        PackageManager.PERMISSION_GRANTED
                } else {
                    this[Manifest.permission.WRITE_EXTERNAL_STORAGE] =
                        PackageManager.PERMISSION_GRANTED
                    this[Manifest.permission.READ_EXTERNAL_STORAGE] =
                        PackageManager.PERMISSION_GRANTED
                }
            }
            // An empty result array, as from an interrupted request, leaves everything as it is.
            if (grantResults.isEmpty()) {
            } else {
                // Record the result of each requested permission
                for (i in permissions.indices) {
                    permMap[permissions[i]] = grantResults[i]
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val isGrantedVideos = permMap[Manifest.permission.READ_MEDIA_VIDEO] ==
                            PackageManager.PERMISSION_GRANTED
                    val isGrantedNotifs = permMap[Manifest.permission.POST_NOTIFICATIONS] ==
                            PackageManager.PERMISSION_GRANTED
                    // On Android 13 and later, full success shows nothing; only the older branch
                    // shows the "Permissions granted" toast.
                    if (isGrantedVideos && isGrantedNotifs) {
                    } else {
                        showPermissionRationale("Necessary permissions are required by the app " +
                                "for notifications and to save videos on your device")
                    }
                } else {
                    val isGrantedWrite = permMap[Manifest.permission.WRITE_EXTERNAL_STORAGE] ==
                            PackageManager.PERMISSION_GRANTED
                    val isGrantedRead = permMap[Manifest.permission.READ_EXTERNAL_STORAGE] ==
                            PackageManager.PERMISSION_GRANTED
                    if (isGrantedWrite && isGrantedRead) {
                        Toast.makeText(this, "Permissions granted",
                            Toast.LENGTH_LONG).show()
                    } else {
                        showPermissionRationale("Necessary permissions are required by the app "
                                + "to save videos on your device")
                    }
                }
            }
        }
    }
}
