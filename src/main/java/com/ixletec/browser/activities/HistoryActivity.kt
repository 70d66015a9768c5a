/*
 * Lists visited pages newest first. onCreate shows a banner ad, reads title and link rows from the
 * visited_pages table into visitedPages, and attaches the adapter and the back and clear
 * listeners. updateEmptyState switches between the empty message and the list based on
 * visitedPages. onDestroy closes the database opened in onCreate.
 */
package com.ixletec.browser.activities

import ads.AdManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.BackPressCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import com.ixletec.browser.R
import data.HistoryDatabase
import data.HistoryEntry
import app.ui.HistoryAdapter
import app.ui.HistoryClearListener

class HistoryActivity : AppCompatActivity() {
    var visitedPages: ArrayList<HistoryEntry>? = null
    var clearButton: ImageView? = null
    var backButton: ImageView? = null
    var historyList: RecyclerView? = null
    var historyDb: HistoryDatabase? = null
    var activity: HistoryActivity? = null
    var bannerLayout: LinearLayout? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        activity = this
        backButton = findViewById(R.id.back_button)
        historyList = findViewById(R.id.history_list)
        clearButton = findViewById(R.id.history_clear)
        bannerLayout = findViewById(R.id.banner_layout)
        // The banner container is made visible before the banner is loaded into it.
        bannerLayout!!.setVisibility(View.VISIBLE)
        AdManager.loadBanner(activity, bannerLayout!!)
        AdManager.loadAds(activity)
        title = "History"
        // 0 selects the back action; 1 (below) clears.
        backButton!!.setOnClickListener(HistoryClearListener(this, 0))

        val db = HistoryDatabase(this)
        historyDb = db
        val columns = arrayOf("title", "link")
        // Only title and link are read; time is used just for ordering, so the latest visit comes
        // first.
        val cursor = db.database.query("visited_pages", columns, null, null, null, null, "time DESC")
        val entries = ArrayList<HistoryEntry>()
        // The cursor starts before the first row, so an empty table never runs the loop body and
        // leaves entries empty.
        while (cursor.moveToNext()) {
            val entry = HistoryEntry()
            entry.title = cursor.getString(cursor.getColumnIndex("title"))
            entry.link = cursor.getString(cursor.getColumnIndex("link"))
            entries.add(entry)
        }
        cursor.close()
        // visitedPages is set before updateEmptyState, which dereferences it with !!.
        visitedPages = entries

        //Set the adapter on the history list
        historyList!!.setAdapter(HistoryAdapter(this))
        historyList!!.setLayoutManager(LinearLayoutManager(this))
        clearButton!!.setOnClickListener(HistoryClearListener(this, 1))
        // With zero entries the empty message is shown, and the list is hidden as INVISIBLE, so it
        // keeps its layout space.
        updateEmptyState()
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 1))
    }

    override fun onDestroy() {
        // Safe call, because historyDb stays null until onCreate assigns it.
        historyDb?.close()
        super.onDestroy()
    }

    fun updateEmptyState() {
        if (visitedPages!!.isEmpty()) {
            findViewById<View>(R.id.no_history_found).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.history_list).setVisibility(View.INVISIBLE)
        } else {
            findViewById<View>(R.id.no_history_found).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.history_list).setVisibility(View.VISIBLE)
        }
    }

    companion object {
        const val START_VALUE = 0
    }
}
