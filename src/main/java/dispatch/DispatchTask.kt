package dispatch

import app.ui.MessageRequest

/** Kind 20 tells a [MessageRequest] that its answer is ready. */
class DispatchTask(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        (target as MessageRequest).onReady.run()
    }
}
