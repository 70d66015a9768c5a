/*
 * Runs PairedTaskRunnable with two kinds and calls run() directly. Kind 0 passes its Typeface to a
 * TypefaceCallback. Kind 9 is checked against tasks on a SerialExecutor that the test drains by
 * hand from a queue it owns.
 */
package app.pairs

import android.graphics.Typeface
import androidx.room.SerialExecutor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PairedTaskRunnableTest {
    private val pending = ArrayDeque<Runnable>()
    /**
     * The test runs tasks itself by taking them off this queue, so it controls exactly when each
     * forwarded task runs.
     */
    private val serial = SerialExecutor { pending.addLast(it) }

    @Test fun kind0HandsOverTheTypeface() {
        var got: Typeface? = null
        PairedTaskRunnable(TypefaceCallback { got = it }, 0, Typeface.DEFAULT).run()
        assertSame(Typeface.DEFAULT, got)
    }

    @Test fun kind2AndLastRunOneAtATimeEvenAfterAFailure() {
        val order = mutableListOf<Int>()
        serial.execute { order += 1; throw IllegalStateException() }
        serial.execute { order += 2 }
        // Two tasks were submitted but only one reached the queue, so the second is held back
        // until the first has run.
        assertEquals(1, pending.size)
        assertThrows(IllegalStateException::class.java) { pending.removeFirst().run() }
        // The first task threw, yet running it still released the second task into the queue.
        pending.removeFirst().run()
        serial.execute { order += 3 }
        serial.execute { order += 4 }
        // The expected order puts 5 before 3 and 4, so kind 9 runs its Runnable inside run()
        // instead of lining it up behind the queued tasks.
        PairedTaskRunnable(serial, 9, Runnable { order += 5 }).run()
        pending.forEach { it.run() }
        assertEquals(listOf(1, 2, 5, 3, 4), order)
    }
}
