package androidx.room

import app.pairs.PairedTaskRunnable
import java.util.concurrent.Executor

/** Runs its commands one at a time, in order, on [executor]. */
class H_2(private val executor: Executor) : Executor {
    private val queue = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        queue.addLast(PairedTaskRunnable(command, 2, this))
        if (active == null) a()
    }

    /** Starts the next command, called when one ends. */
    @Synchronized
    fun a() {
        active = queue.removeFirstOrNull()
        active?.let(executor::execute)
    }
}
