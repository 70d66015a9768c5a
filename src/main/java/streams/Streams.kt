/*
 * Moves bytes and describes files: bytes written into a DataBuffer are drained from its front by a
 * ByteSink, OutputStreamSink hands them to an OutputStream after an interruption check, and
 * LocalFileSystem describes paths as DownloadRequest metadata, on which BaseFileSystem builds
 * exists.
 */
package streams

import model.DownloadRequest
import java.io.Closeable
import java.io.EOFException
import java.io.File
import java.io.Flushable
import java.io.InterruptedIOException
import java.io.OutputStream
import java.nio.file.Files

/** Takes bytes from a [DataBuffer]. */
interface ByteSink : Closeable, Flushable {
    fun write(byteCount: Long, source: DataBuffer)
}

/** Bytes in memory, read from the front. */
class DataBuffer {
    private var data = ByteArray(0)
    val size: Long get() = data.size.toLong()

    fun write(bytes: ByteArray): DataBuffer = apply { data += bytes }

    fun readByteArray(byteCount: Long): ByteArray {
        // A negative count or one above size throws EOFException before anything is taken; e.g.
        // asking for 4 with 3 held fails and leaves all 3.
        if (byteCount < 0 || byteCount > size) throw EOFException("$byteCount bytes asked, $size held")
        val n = byteCount.toInt()
        // Every read copies the remainder into a new array, so draining n bytes from m held costs
        // O(m).
        return data.copyOf(n).also { data = data.copyOfRange(n, data.size) }
    }

    fun skip(byteCount: Long) {
        readByteArray(byteCount)
    }
}

/** A path on the local disk. */
class FilePath(val path: String) {
    fun toFile() = File(path)
    fun parent(): FilePath? = File(path).parent?.let(::FilePath)
    override fun toString() = path
    /**
     * Equality is by the exact string, so "a/b" and "a/./b" are different paths.
     */
    override fun equals(other: Any?) = other is FilePath && other.path == path
    override fun hashCode() = path.hashCode()
}

/** Stops a blocked write when its thread is interrupted. */
open class Timeout {
    open fun throwIfReached() {
        // Thread.interrupted also clears the flag, so only the first check after an interrupt
        // throws.
        if (Thread.interrupted()) throw InterruptedIOException("interrupted")
    }
}

class OutputStreamSink(private val out: OutputStream, private val timeout: Timeout) : ByteSink {
    override fun write(byteCount: Long, source: DataBuffer) {
        // Checked before reading, so an interrupted write leaves source untouched.
        timeout.throwIfReached()
        out.write(source.readByteArray(byteCount))
    }

    override fun flush() = out.flush()
    override fun close() = out.close()
    override fun toString() = "sink($out)"
}

abstract class BaseFileSystem {
    /** Null when nothing is at [path]. */
    abstract fun metadata(path: FilePath): DownloadRequest?

    fun exists(path: FilePath) = metadata(path) != null
}

/** The device's own files. */
open class LocalFileSystem : BaseFileSystem() {
    override fun metadata(path: FilePath): DownloadRequest? {
        val file = path.toFile()
        // The link test comes first because File.exists follows links, so a link to a missing
        // target still counts as an entry.
        val link = file.toPath().takeIf(Files::isSymbolicLink)?.let { FilePath(Files.readSymbolicLink(it).toString()) }
        if (!file.exists() && link == null) return null
        // Size is given only for regular files, and a modified time of 0 becomes null; creation
        // and access times are always null.
        return DownloadRequest(file.isFile, file.isDirectory, link, if (file.isFile) file.length() else null,
            null, file.lastModified().takeIf { it != 0L }, null)
    }

    /** Replaces [target] with a copy of [source]. */
    fun copy(source: FilePath, target: FilePath) {
        source.toFile().copyTo(target.toFile(), overwrite = true)
    }

    override fun toString() = "LocalFileSystem"
}
