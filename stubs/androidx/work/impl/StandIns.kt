// Stand-ins for WorkManager (not served): only what PairedTaskRunnable kinds 3 and 4 name.
package androidx.work.impl

import future.ResultFuture

class StartStopToken

class WorkerWrapper { companion object { fun a(wrapper: WorkerWrapper, future: ResultFuture) {} } }
