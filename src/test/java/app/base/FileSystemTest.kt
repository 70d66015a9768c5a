/*
 * Unit tests of the stream layer on a temporary folder: one wraps a sink that fails every call in
 * FaultHidingSink, one drives ForwardingFileSystem over LocalFileSystem.
 */
package app.base

import callback.UnaryCallback
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import streams.*
import java.io.IOException

class FileSystemTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test fun faultHidingSinkReportsTheFirstFailureOnly() {
        val errors = mutableListOf<Any?>()
        val broken = object : ByteSink {
            override fun write(byteCount: Long, source: DataBuffer) = throw IOException("full")
            override fun flush() = throw IOException()
            override fun close() = throw IOException()
        }
        val sink = FaultHidingSink(broken, UnaryCallback { errors += (it as IOException).message })
        val buffer = DataBuffer().write(ByteArray(6))
        sink.write(3, buffer)
        sink.write(3, buffer)
        sink.flush()
        sink.close()
        // Four failing calls give one report, the write's "full".
        assertEquals(listOf("full"), errors)
        // broken reads nothing, yet only 3 of the 6 bytes remain, so exactly one write's bytes
        // were taken from buffer.
        assertEquals(3L, buffer.size)
    }

    @Test fun forwardingFileSystemMakesParentsCopiesAndDeletes() {
        val fs = ForwardingFileSystem(LocalFileSystem())
        val file = FilePath("${tmp.root}/a/b/f")
        // Neither a nor b exists yet, so the write must create them.
        fs.sink(file).use { it.write(2, DataBuffer().write("hi".toByteArray())) }
        assertEquals(2L, fs.metadata(file)!!.size)
        assertTrue(fs.metadata(file.parent()!!)!!.isDirectory)
        val copy = FilePath("${tmp.root}/c")
        fs.copy(file, copy)
        assertEquals("hi", copy.toFile().readText())
        fs.delete(copy)
        // A second delete of a missing file must not throw.
        fs.delete(copy)
        assertNull(fs.metadata(copy))
    }
}
