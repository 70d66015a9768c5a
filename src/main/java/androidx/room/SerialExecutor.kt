package androidx.room

import app.pairs.PairedTaskRunnable
import java.util.concurrent.Executor

/** Runs its commands one at a time, in order, on [executor]. */
class SerialExecutor(private val executor: Executor) : Executor {
    private val queue = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        queue.addLast(PairedTaskRunnable(command, 2, this))
        if (active == null) scheduleNext()
    }

    /** Starts the next command, called when one ends. */
    @Synchronized
    fun scheduleNext() {
        active = queue.removeFirstOrNull()
        active?.let(executor::execute)
    }
}
