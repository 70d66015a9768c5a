// Stand-in for WorkManager (not served): a type named by PairedTaskRunnable kind 6.
package androidx.work.impl.utils.futures

class SettableFuture<T>
