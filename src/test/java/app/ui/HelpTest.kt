/*
 * Drives HelpActivity's paged walkthrough through its Next and Skip controls under Robolectric.
 * The first page's text carries one bold span and one colored span. Each Next click moves the
 * ViewPager and its page indicator to the same page. On page 3 Skip is hidden and Next reads "Got
 * it" and finishes the activity.
 */
package app.ui

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.ixletec.browser.R
import com.ixletec.browser.activities.HelpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpTest {
    private fun open(): HelpActivity {
        // The activity loads images with Picasso, whose provider Robolectric does not create
        // itself, so it must be set up before the activity is built.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        return Robolectric.buildActivity(HelpActivity::class.java).setup().get()
    }

    @Test
    fun nextWalksThePagesAndGotItCloses() {
        val a = open()
        // The first page is the ViewPager's first child, and its text must be a Spanned for the
        // span checks.
        val text = a.viewPager.getChildAt(0).findViewById<TextView>(R.id.pageContent).text as Spanned
        assertTrue(text.startsWith("Go to the website"))
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        // Exactly one bold span exists, and it covers this phrase including its leading space.
        assertEquals(" play the video", text.substring(text.getSpanStart(bold), text.getSpanEnd(bold)))
        val color = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(a.getColor(R.color.primaryColor), color.foregroundColor)
        for (page in 1..3) {
            a.txtNext.performClick()
            assertEquals(page, a.viewPager.currentItem)
            assertEquals(page, a.pageIndicator!!.selection)
            // Skip is hidden only on the last page, index 3, and stays visible on pages 1 and 2.
            assertEquals(if (page == 3) View.INVISIBLE else View.VISIBLE, a.txtSkip.visibility)
        }
        assertEquals("Got it", a.txtNext.text.toString())
        assertFalse(a.isFinishing)
        // On the last page Next finishes the activity instead of moving on.
        a.txtNext.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun skipClosesFromAnEarlierPage() {
        val a = open()
        a.txtNext.performClick()
        // Skip finishes the activity from page 1, not just from the end.
        a.txtSkip.performClick()
        assertTrue(a.isFinishing)
    }
}
