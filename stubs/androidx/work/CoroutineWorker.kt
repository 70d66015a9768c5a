// Stand-in for WorkManager (not served): only what MultiTaskRunnable kind 11 calls.
package androidx.work

class CoroutineWorker { companion object { fun a(worker: CoroutineWorker) {} } }
