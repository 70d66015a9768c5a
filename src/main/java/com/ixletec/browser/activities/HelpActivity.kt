package com.ixletec.browser.activities

import android.os.Bundle
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import base.BaseActivity
import com.gyf.immersionbar.OSUtils
import com.gyf.immersionbar.g_2
import com.rd.PageIndicatorView
import com.ixletec.browser.R
import app.ui.HelpNavListener
import app.ui.HelpPageChangeListener
import app.ui.HelpPagerAdapter

class HelpActivity : BaseActivity() {
    lateinit var txtSkip: TextView
    lateinit var txtNext: TextView
    lateinit var viewPager: ViewPager
    var pageIndicator: PageIndicatorView? = null

    lateinit var pageLayouts: IntArray
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        val bar = g_2.j(this)
        bar.o.h = bar.h.getColor(2131100479)
        val navigationColor = bar.h.getColor(2131100479)
        val params = bar.o
        params.i = navigationColor
        params.l = true
        if (!OSUtils.isMIUI6Later()) {
            OSUtils.isFlymeOS4Later()
        }
        bar.o.m = true
        OSUtils.isMIUI6Later()
        // Called only after every bar field above has been set.
        bar.d()
        // Four pages, in this order.
        pageLayouts = intArrayOf(R.layout.screen1, R.layout.screen2, R.layout.screen3, R.layout.screen4)
        txtNext = findViewById(R.id.next)
        txtSkip = findViewById(R.id.skip)
        pageIndicator = findViewById(R.id.pageIndicator)
        viewPager = findViewById(R.id.viewPager)
        val adapter = HelpPagerAdapter(0, this)
        viewPager.setAdapter(adapter)
        // Bound after the adapter is attached, so the pager already has its pages.
        pageIndicator!!.setViewPager(viewPager)
        val pager = viewPager
        val pageChangeListener = HelpPageChangeListener(this@HelpActivity)
        // The listener list may not exist yet; it is created before the first add.
        if (pager.a0 == null) {
            pager.a0 = ArrayList()
        }
        pager.a0.add(pageChangeListener)
        // The second argument selects the action: 0 for skip, 1 for next.
        txtSkip.setOnClickListener(HelpNavListener(this, 0))
        txtNext.setOnClickListener(HelpNavListener(this, 1))
    }

    companion object {
        const val START_PAGE = 0
    }
}
