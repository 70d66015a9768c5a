// Stand-in for WorkManager (not served): only what MultiTaskRunnable kind 12 calls.
package androidx.work.multiprocess

class RemoteCoroutineWorker { companion object { fun b(worker: RemoteCoroutineWorker) {} } }
