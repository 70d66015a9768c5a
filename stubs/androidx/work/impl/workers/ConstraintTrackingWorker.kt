// Stand-in for WorkManager (not served): only what MultiTaskRunnable kinds 2, 3 and
// PairedTaskRunnable kind 1 call.
package androidx.work.impl.workers

import future.ResultFuture
import jobs.WorkJob

class ConstraintTrackingWorker {
    companion object {
        fun a(job: WorkJob) {}
        fun b(worker: ConstraintTrackingWorker) {}
        fun c(worker: ConstraintTrackingWorker, future: ResultFuture) {}
    }
}
