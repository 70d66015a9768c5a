// Stand-in for WorkManager (not served): only what PairedTaskRunnable kind 5 calls.
package androidx.work.impl.constraints.trackers

class ConstraintTracker<T> { companion object { fun a(listeners: List<*>, tracker: ConstraintTracker<*>) {} } }
