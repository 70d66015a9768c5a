// Stand-in for WorkManager (not served): only what PairedTaskRunnable kind 4 calls.
package androidx.work.impl.background.greedy

import androidx.work.impl.StartStopToken

class TimeLimiter { companion object { fun a(limiter: TimeLimiter, token: StartStopToken) {} } }
