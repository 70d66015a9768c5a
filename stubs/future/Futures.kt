// Stand-ins for the ads SDK's and WorkManager's future types (not served); only the called members.
package future

import java.util.concurrent.Executor

class PendingResult {
    @Suppress("UNUSED_PARAMETER")
    fun addListener(listener: Runnable?, executor: Executor?) {}
}

class ResultFuture
