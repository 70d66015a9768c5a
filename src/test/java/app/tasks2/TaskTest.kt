/*
 * Tests a small completion model in which a Task settles once, by result, failure or cancel.
 * Listeners are added wrapped in a TaskDispatcher with the Executor they run on, and one added
 * after completion still fires. Continuations link a source Task to a target Task. The last
 * dispatcher argument selects whether the target takes the returned value or waits on a returned
 * Task.
 */
package app.tasks2

import android.os.Looper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaskTest {
    /**
     * Runs each callback on the calling thread, so its effect is visible as soon as the triggering
     * call returns.
     */
    private val direct = Executor { it.run() }

    @Test fun completesOnceAndTellsListeners() {
        val task = Task()
        val seen = mutableListOf<Any?>()
        task.addListener(TaskDispatcher(direct, OnCompleteListener { seen += it.getResult() }))
        assertTrue(task.setResult("a"))
        // Once a result is set, fail and cancel both return false and change nothing.
        assertFalse(task.fail(Exception()) || task.cancel())
        // Added after completion, this listener is called straight away through the direct
        // executor.
        task.addListener(TaskDispatcher(direct, OnCompleteListener { seen += "late" }))
        assertEquals(listOf("a", "late"), seen)
    }

    @Test fun failureListenerGetsTheFirstException() {
        val source = TaskSource()
        var got: Exception? = null
        source.task.addListener(TaskDispatcher(direct, TaskFailureListener { got = it }))
        val error = IllegalStateException()
        source.setException(error)
        // The second exception is ignored, so the listener saw only the first.
        source.setException(Exception())
        assertSame(error, got)
    }

    @Test fun continuationsRunOnTheirExecutors() {
        val (first, viaPool, viaMain, inner) = List(4) { Task() }
        val pool = Executors.newSingleThreadExecutor()
        // Mode 0 completes viaPool with the continuation's returned value, here "r!".
        first.addListener(TaskDispatcher(pool, Continuation { "${it.getResult()}!" }, viaPool, 0))
        // Mode 1 completes viaMain with whatever the returned inner Task later yields.
        first.addListener(TaskDispatcher(TaskExecutors.mainExecutor, Continuation { inner }, viaMain, 1))
        first.setResult("r")
        pool.shutdown()
        // Waiting for the pool's single thread to finish ensures viaPool has completed before it
        // is read.
        pool.awaitTermination(5, TimeUnit.SECONDS)
        assertEquals("r!", viaPool.getResult())
        shadowOf(Looper.getMainLooper()).idle()
        // The continuation has run on the main looper, but viaMain stays open while inner is
        // unfinished.
        assertFalse(viaMain.completed)
        inner.setResult(7)
        assertEquals(7, viaMain.getResult())
    }
}
