/*
 * Container screen for downloads. On first inflation it builds a ViewPager, creates a
 * DownloadListFragment, adds it into the pager's container under the tag "downloadsInProgress",
 * and points that child's pagerFragment, secondaryPagerFragment and tertiaryPagerFragment back at
 * itself. It owns the main-thread handler and the refreshTask that the list fragment triggers
 * while a download runs; stopRefreshing removes pending refreshTask callbacks from that handler.
 * onDestroy removes the tagged child, and closeFragment resets the activity's bookmarks fragment
 * before removing this fragment.
 */
package download.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import app.pager.FragmentCloser
import app.ui.HelpPagerAdapter
import app.tasks.MultiTaskRunnable
import app.tasks.RefreshTask
import com.ixletec.browser.R
import com.ixletec.browser.activities.MainActivity

class DownloadsPagerFragment(activity: MainActivity) : Fragment(), FragmentCloser {
    @JvmField
    val activity: MainActivity
    @JvmField
    var rootView: View? = null
    /**
     * Created once with the view; DownloadListFragment runs it on the UI thread while a download
     * is active.
     */
    @JvmField
    var refreshTask: RefreshTask? = null
    @JvmField
    var handler: Handler? = null
    @JvmField
    var viewPager: ViewPager? = null
    @JvmField
    var downloadsFragment: DownloadListFragment? = null

    open override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment is retained, so rootView survives configuration changes and the block below
        // creates the child list fragment only once.
        setRetainInstance(true)

        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_downloads_pager, container, false)
            MainActivity.setCurrentFragment(this)
            handler = Handler(Looper.getMainLooper())
            refreshTask = RefreshTask(28, this)
            viewPager = rootView!!.findViewById<ViewPager>(R.id.downloadsOverallViewPager)
            viewPager!!.setAdapter(HelpPagerAdapter(2, this))
            rootView!!.findViewById<View>(R.id.filesButton)!!.setOnClickListener(DownloadPageHolder(this))
            downloadsFragment = DownloadListFragment(activity)
            // The back-links are set around commit, and commit runs later, so they are all in
            // place before the child's onCreateView runs.
            downloadsFragment!!.tertiaryPagerFragment = this
            val fragmentManager: FragmentManager = requireFragmentManager()
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(
                viewPager!!.getId(),
                downloadsFragment!!,
                "downloadsInProgress"
            )
            fragmentTransaction.commit()
            downloadsFragment!!.pagerFragment = this
            downloadsFragment!!.secondaryPagerFragment = this
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the first page each time the view is created.
        viewPager!!.setCurrentItem(0)
    }

    override fun onDestroy() {
        // Make sure we don't have any leftover download progress fragment
        // added to the fragment manager
        val progressFragment: Fragment? =
            requireFragmentManager().findFragmentByTag("downloadsInProgress")
        if (progressFragment != null) {
            val parentManager: FragmentManager = requireFragmentManager()
            val fragmentTransaction: FragmentTransaction =
                parentManager.beginTransaction()
            fragmentTransaction.remove(progressFragment)
            fragmentTransaction.commit()
        }
        super.onDestroy()
    }

    override fun closeFragment() {
        (getActivity() as MainActivity?)!!.bookmarksFragment!!.reset()
        val fragmentManager: FragmentManager = requireFragmentManager()
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.remove(this)
        fragmentTransaction.commit()
    }

    /**
     * Removing callbacks cancels only refreshTask runs that were posted to this handler.
     */
    fun stopRefreshing() {
        handler!!.removeCallbacks(refreshTask!!)
        requireActivity().runOnUiThread(MultiTaskRunnable(18, this))
    }

    init {
        this.activity = activity
    }
}
