/*
 * Checks MultiTaskRunnable's kinds against real Android objects under Robolectric. Each test
 * builds the runnable from a kind number and its target and calls run() directly. The targets are
 * a Probe activity that records recreate and menu invalidation, a focused EditText for the
 * keyboard, a FontMetadataLoader whose provider cannot be found, and two objects holding a pending
 * Runnable.
 */
package app.tasks

import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.provider.FontRequest
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import androidx.fragment.app.FragmentActivity
import emoji.FontMetadataLoader
import host.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MultiTaskRunnableTest {
    /**
     * These overrides only record the call, so a recreate does not tear down the activity in the
     * middle of a test.
     */
    class Probe : FragmentActivity() {
        val calls = mutableListOf<String>()
        override fun recreate() { calls += "recreate" }
        override fun invalidateOptionsMenu() { calls += "menu" }
    }

    /**
     * Setup may already record calls. Clearing the list leaves only the calls the tests make.
     */
    private val activity = Robolectric.buildActivity(Probe::class.java).setup().get().apply { calls.clear() }

    @Test fun kinds1And15RecreateAndInvalidateTheMenu() {
        MultiTaskRunnable(1, activity).run()
        MultiTaskRunnable(15, activity).run()
        activity.finish()
        // After finish(), kind 1 no longer recreates, so the list holds a single "recreate".
        MultiTaskRunnable(1, activity).run()
        assertEquals(listOf("recreate", "menu"), activity.calls)
    }

    @Test fun kind4ShowsTheKeyboard() {
        val field = EditText(activity).also { activity.setContentView(it); it.requestFocus() }
        MultiTaskRunnable(4, field).run()
        // Robolectric's InputMethodManager shadow tracks whether the soft keyboard was shown.
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }

    @Test fun kind13ReportsAFailedFontLoad() {
        var error: Throwable? = null
        val callback = object : EmojiCompat.MetadataRepoLoaderCallback() {
            override fun onLoaded(repo: MetadataRepo) = fail()
            override fun onFailed(throwable: Throwable?) { error = throwable }
        }
        // The provider authority matches nothing installed, so the load can only fail.
        val loader = FontMetadataLoader(activity, FontRequest("no.fonts", "no.fonts", "emoji", emptyList()), callback)
        MultiTaskRunnable(13, loader).run()
        assertNotNull(error)
        // The loader clears its callback after reporting the failure.
        assertNull(loader.callback)
    }

    @Test fun kinds16And17RunTheHeldTaskOnce() {
        var runs = 0
        val holder = PendingRunnableHolder().apply { pendingRunnable = Runnable { runs++ } }
        val host = DeferredTaskHost().apply { deferredTask = Runnable { runs++ } }
        // Each held Runnable runs only on the first call for its kind. Two rounds give 2 runs, not
        // 4.
        repeat(2) { MultiTaskRunnable(16, holder).run(); MultiTaskRunnable(17, host).run() }
        assertEquals(2, runs)
    }
}
