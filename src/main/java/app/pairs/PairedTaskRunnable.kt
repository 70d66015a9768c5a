package app.pairs

import android.graphics.Typeface
import androidx.room.SerialExecutor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import future.ResultFuture

/**
 * Runs one of several small tasks, chosen by [kind], with [target] and [arg].
 */
class PairedTaskRunnable(val target: Any?, val kind: Int, val arg: Any?) : Runnable {

    /**
     * Each cast throws ClassCastException when target or arg has another type.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val callback = target as TypefaceCallback
                val typeface = arg as Typeface?
                callback.onTypefaceLoaded(typeface)
            }
            1 ->
                ConstraintTrackingWorker.c(target as ConstraintTrackingWorker, arg as ResultFuture)
            2 -> {
                val command = target as Runnable
                val serialExecutor = arg as SerialExecutor
                // serialExecutor.scheduleNext() runs in finally, so it is called even when command
                // throws, and the exception still propagates.
                try {
                    command.run()
                } finally {
                    serialExecutor.scheduleNext()
                }
            }
            3 ->
                WorkerWrapper.a(target as WorkerWrapper, arg as ResultFuture)
            4 -> {
                val limiter = target as TimeLimiter
                val token = arg as StartStopToken
                TimeLimiter.a(limiter, token)
            }
            5 ->
                ConstraintTracker.a(target as List<*>, arg as ConstraintTracker<*>)
            6 -> {
                val runnable = target as WorkForegroundRunnable
                val future = arg as SettableFuture<*>
                WorkForegroundRunnable.a(runnable, future)
            }
            else -> {
                // The roles are swapped here: arg is the Runnable and target the SerialExecutor.
                // Kind 2 uses the reverse order.
                val runnable = arg as Runnable
                val serialExecutor = target as SerialExecutor
                try {
                    runnable.run()
                } finally {
                    serialExecutor.scheduleNext()
                }
            }
        }
    }
}
