// Stand-in for the process lifecycle owner's counters (a lifecycle internal under an odd name)
// named by MultiTaskRunnable kind 10.
package androidx.lifecycle

@Suppress("ClassName")
class H_2(@JvmField val m: LifecycleRegistry) {
    @JvmField var h = 0
    @JvmField var i = 0
    @JvmField var j = false
    @JvmField var k = false
}
