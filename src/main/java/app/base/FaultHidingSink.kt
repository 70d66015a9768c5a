/*
 * Turns IOException from the wrapped sink into a call to onError, so nothing is thrown to the
 * caller. write, flush and close all share the failed flag, so the first failure in any one of
 * them also makes the other two do nothing.
 */
package app.base

import callback.UnaryCallback
import streams.ByteSink
import streams.DataBuffer
import java.io.IOException

// Once a write, flush or close fails, the error goes to onError and later calls are ignored.
class FaultHidingSink(
    val delegate: ByteSink,
    val onError: UnaryCallback
) : ByteSink {

    var failed = false

    override fun write(byteCount: Long, source: DataBuffer) {

        if (failed) {
            // The bytes are still consumed from source, so the caller sees the write as done even
            // though the delegate never gets them.
            source.skip(byteCount)
            return
        }

        try {
            delegate.write(byteCount, source)
        } catch (error: IOException) {
            failed = true
            onError(error)
        }
    }

    fun closeDelegate() {
        delegate.close()
    }

    @Throws(IOException::class)
    fun flushDelegate() {
        delegate.flush()
    }

    override fun flush() {

        if (failed) {
            return
        }

        try {
            flushDelegate()
        } catch (error: IOException) {
            failed = true
            onError(error)
        }
    }

    override fun close() {

        if (failed) {
            return
        }

        try {
            closeDelegate()
        } catch (error: IOException) {
            failed = true
            onError(error)
        }
    }

    override fun toString(): String {

        val name =
            javaClass.simpleName

        return "$name($delegate)"
    }
}
