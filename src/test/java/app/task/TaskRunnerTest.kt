/*
 * Runs TaskRunner's kinds by building it with each kind's arguments and calling run() on the test
 * thread. Kinds 0 and 99 post their work to a Handler on the main looper, which Robolectric keeps
 * paused, so those tests idle the looper before checking. The view, database and action kinds act
 * within run() itself.
 */
package app.task

import android.animation.*
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import app.pairs.StatusPair
import app.ui.MessageRequest
import consent.*
import core.TaggedPair
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import status.RequirementStatus
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class TaskRunnerTest {
    private val main = Handler(Looper.getMainLooper())
    /**
     * Runs every task posted to the main looper so far. Until then the paused looper holds them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun kind0PostsTheResultOrNull() {
        val got = mutableListOf<Any?>()
        TaskRunner(ResultCallable { 42 }, ResultCallback { got += it }, main, 0).run()
        // A ResultCallable that throws still produces a callback, carrying null instead of an
        // exception.
        TaskRunner(ResultCallable { error("no") }, ResultCallback { got += it }, main, 0).run()
        // Nothing has arrived yet, so both results are posted rather than delivered during run().
        assertTrue(got.isEmpty())
        idle()
        assertEquals(listOf(42, null), got)
    }

    @Test fun kind1PreparesTheViewBeforeTheAnimatorStarts() {
        val view = View(RuntimeEnvironment.getApplication()).apply { visibility = View.INVISIBLE }
        val animator = ValueAnimator.ofFloat(0f, 1f)
        var widthAtStart = -1
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) { widthAtStart = view.width }
        })
        // The Rect from (1,2) to (11,22) is 10 wide. The listener reads the width as the animator
        // starts, so a width of 10 shows the view was sized to the rect before start() and was
        // already made visible.
        TaskRunner(view, null, TaggedPair(Rect(1, 2, 11, 22), 0, null), animator).run()
        assertEquals(listOf(10, View.VISIBLE), listOf(widthAtStart, view.visibility))
    }

    @Test fun kind7MarksTheMatchingRows() {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE offline_buffered_pings (gws_query_id TEXT, event_state INTEGER)")
        db.execSQL("INSERT INTO offline_buffered_pings VALUES ('q1', 0), ('q2', 0)")
        // Only the row whose gws_query_id is q1 changes, and its event_state becomes 1. Row q2
        // keeps 0, giving the concatenation "1,0".
        TaskRunner(db, "q1", null, 7).run()
        assertEquals("1,0", DatabaseUtils.stringForQuery(db, "SELECT group_concat(event_state) FROM offline_buffered_pings", null))
        db.close()
    }

    @Test fun kind16HandsTheActionToHandlersInTurn() {
        val calls = mutableListOf<String>()
        fun handler(name: String, handles: Boolean): Action = object : Action {
            override fun executor() = Executor { it.run() }
            override fun handle(action: String, args: JSONObject) = handles.also { calls += "$name:$action:$args" }
        }
        // Handler a declines and b accepts, so c is never asked. The action name reaches the
        // handlers lowercased, together with the parsed JSON args.
        TaskRunner("Dismiss", "{\"n\":3}", arrayOf(handler("a", false), handler("b", true), handler("c", true)), 16).run()
        // Malformed JSON and an empty action each reach no handler, which is why d and e never
        // show up in calls.
        TaskRunner("close", "{bad", arrayOf(handler("d", true)), 16).run()
        TaskRunner("", null, arrayOf(handler("e", true)), 16).run()
        assertEquals(listOf("a:dismiss:{\"n\":3}", "b:dismiss:{\"n\":3}"), calls)
    }

    @Test fun lastKindPostsTheRequestWhateverTheStatus() {
        var told = 0
        val cache = FormCache()
        for (status in listOf(RequirementStatus.NOT_REQUIRED, RequirementStatus.REQUIRED))
            // The same FormCache is shared by both runs. Each status, required or not, leads to
            // exactly one posted MessageRequest.
            TaskRunner(Container().apply { first = main; fourth = cache }, MessageRequest { told++ }, StatusPair(status), 99).run()
        idle()
        assertEquals(2, told)
        // Neither status leaves a form in the cache.
        assertNull(cache.form)
    }
}
