/*
 * Shows a four-screen introductory pager with skip and next buttons, after tinting the status and
 * navigation bars and setting dark icons through ImmersionBar. All views are looked up in
 * onCreate, so the lateinit fields must not be read before it runs.
 */
package com.ixletec.browser.activities

import android.os.Bundle
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.OSUtils
import com.gyf.immersionbar.ImmersionBar
import com.rd.PageIndicatorView
import com.ixletec.browser.R
import app.ui.HelpNavListener
import app.ui.HelpPageChangeListener
import app.ui.HelpPagerAdapter

class HelpActivity : AppCompatActivity() {
    lateinit var txtSkip: TextView
    lateinit var txtNext: TextView
    lateinit var viewPager: ViewPager
    var pageIndicator: PageIndicatorView? = null

    lateinit var pageLayouts: IntArray
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        val bar = ImmersionBar.with(this)
        bar.statusBarColor(R.color.help_bars)
        bar.navigationBarColor(R.color.help_bars)
        bar.statusBarDarkFont(true)
        if (!OSUtils.isMIUI6Later()) {
            OSUtils.isFlymeOS4Later()
        }
        bar.navigationBarDarkIcon(true)
        OSUtils.isMIUI6Later()
        // init applies the colours and icon settings queued on bar, so it has to come after them.
        bar.init()
        pageLayouts = intArrayOf(R.layout.screen1, R.layout.screen2, R.layout.screen3, R.layout.screen4)
        txtNext = findViewById(R.id.next)
        txtSkip = findViewById(R.id.skip)
        pageIndicator = findViewById(R.id.pageIndicator)
        viewPager = findViewById(R.id.viewPager)
        val adapter = HelpPagerAdapter(0, this)
        viewPager.setAdapter(adapter)
        // The indicator is linked only after the adapter is set on the line above. The !! throws
        // if the layout has no pageIndicator view.
        pageIndicator!!.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(HelpPageChangeListener(this@HelpActivity))
        txtSkip.setOnClickListener(HelpNavListener(this, 0))
        txtNext.setOnClickListener(HelpNavListener(this, 1))
    }

    companion object {
        const val START_PAGE = 0
    }
}
