// Stand-in for WorkManager (not served): only what PairedTaskRunnable kind 6 calls.
package androidx.work.impl.utils

import androidx.work.impl.utils.futures.SettableFuture

class WorkForegroundRunnable { companion object { fun a(runnable: WorkForegroundRunnable, future: SettableFuture<*>) {} } }
