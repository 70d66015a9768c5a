package host

/** Holds a runnable waiting to be run once. */
open class PendingRunnableHolder {
    @JvmField var pendingRunnable: Runnable? = null
}

/** Holds a task deferred until [runDeferredTask]. */
open class DeferredTaskHost {
    @JvmField var deferredTask: Runnable? = null

    companion object {
        /** Runs the deferred task once; it is cleared first, so it never runs twice. */
        @JvmStatic
        fun runDeferredTask(host: DeferredTaskHost) {
            val task = host.deferredTask ?: return
            host.deferredTask = null
            task.run()
        }
    }
}
