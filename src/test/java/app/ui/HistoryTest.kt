/*
 * Tests HistoryActivity against rows written straight into the visited_pages table before the
 * activity opens. The activity lists visits newest first in historyList. Each row's options button
 * opens a popup menu that either opens the page in MainActivity or deletes the row from both the
 * list and the table. A clear-all control empties everything, and an empty view replaces the list
 * when nothing is stored.
 */
package app.ui

import android.content.ContentValues
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.ixletec.browser.R
import com.ixletec.browser.activities.HistoryActivity
import com.ixletec.browser.activities.MainActivity
import data.HistoryDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * Writes through the same database class the activity reads, so each test sets up its history
     * before calling open().
     */
    private fun visit(title: String, link: String, time: Long) {
        HistoryDatabase(RuntimeEnvironment.getApplication()).database.insert("visited_pages", null,
            ContentValues().apply { put("title", title); put("link", link); put("time", time) })
    }

    private fun open() = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()

    /**
     * Counts rows by child view, which lines up with item positions only while the list starts at
     * its top.
     */
    private fun rowText(a: HistoryActivity, row: Int, id: Int) =
        a.historyList!!.getChildAt(row).findViewById<TextView>(id).text.toString()

    private fun choose(a: HistoryActivity, row: Int, position: Int) {
        a.historyList!!.getChildAt(row).findViewById<View>(R.id.rowOptions).performClick()
        // The options button shows a PopupWindow whose content is a ListView of menu entries, and
        // Robolectric records the most recent one.
        val list = shadowOf(a.application).latestPopupWindow.contentView as ListView
        // As the tests below use it, position 0 opens the page and position 1 deletes the row.
        list.performItemClick(null, position, position.toLong())
    }

    @Test
    fun listsVisitsNewestFirst() {
        visit("Old", "https://a.example/", 1000)
        // Time decides the order: the visit at 2000 comes first although it was inserted last.
        visit("New", "https://b.example/", 2000)
        val a = open()
        assertEquals(2, a.historyList!!.adapter!!.itemCount)
        assertEquals("New", rowText(a, 0, R.id.rowTitle))
        assertEquals("https://b.example/", rowText(a, 0, R.id.rowUrl))
        assertEquals("https://a.example/", rowText(a, 1, R.id.rowUrl))
        // With rows present, the empty view is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.no_history_found).visibility)
    }

    @Test
    fun rowMenuOpensAndDeletesItsRow() {
        visit("Old", "https://a.example/", 1000)
        visit("New", "https://b.example/", 2000)
        val a = open()
        // Row 1 is the older visit. Opening it starts MainActivity with the row's link as the
        // Intent data.
        choose(a, 1, 0)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("https://a.example/", started.dataString)
        // Deleting row 0, the newer visit, leaves only the older one, both in visitedPages and in
        // the table.
        choose(a, 0, 1)
        assertEquals("https://a.example/", a.visitedPages!!.single().link)
        assertEquals(1, a.historyDb!!.database.query("visited_pages", null, null, null, null, null, null).count)
    }

    @Test
    fun clearAllEmptiesListAndShowsEmptyView() {
        visit("Page", "https://a.example/", 1000)
        val a = open()
        a.findViewById<View>(R.id.history_clear).performClick()
        assertEquals(0, a.historyList!!.adapter!!.itemCount)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.no_history_found).visibility)
        // A fresh activity rereads the table and finds no rows, so clear-all deletes the stored
        // rows, not just the displayed ones.
        assertEquals(0, open().visitedPages!!.size)
    }

    @Test
    fun emptyHistoryShowsEmptyViewAndBackLeaves() {
        val a = open()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.no_history_found).visibility)
        // With no rows the list itself is INVISIBLE, and the back control finishes the activity.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.history_list).visibility)
        a.findViewById<View>(R.id.back_button).performClick()
        assertTrue(a.isFinishing)
    }
}
