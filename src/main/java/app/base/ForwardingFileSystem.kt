/*
 * Adapts a LocalFileSystem to BaseFileSystem. metadata and copy are passed to the delegate, while
 * delete and sink work directly on java.io.File. sink creates any missing parent directories
 * before it opens the file, and delete accepts a path that is already gone.
 */
package app.base

import model.DownloadRequest
import streams.BaseFileSystem
import streams.ByteSink
import streams.FilePath
import streams.LocalFileSystem
import streams.OutputStreamSink
import streams.Timeout
import java.io.FileOutputStream
import java.io.IOException

class ForwardingFileSystem(
    val delegate: LocalFileSystem
) : BaseFileSystem() {

    override fun metadata(path: FilePath): DownloadRequest? {
        val metadata = delegate.metadata(path) ?: return null

        // Without a symlink target the delegate's result is returned as it is; otherwise a new
        // DownloadRequest is built from the same fields.
        val symlinkTarget = metadata.symlinkTarget ?: return metadata

        val extras = metadata.extras

        val lastModifiedAtMillis = metadata.lastModifiedAtMillis
        val lastAccessedAtMillis = metadata.lastAccessedAtMillis

        val isRegularFile = metadata.isRegularFile

        val isDirectory = metadata.isDirectory

        val size = metadata.size

        val createdAtMillis = metadata.createdAtMillis

        return DownloadRequest(
            isRegularFile,
            isDirectory,
            symlinkTarget,
            size,
            createdAtMillis,
            lastModifiedAtMillis,
            lastAccessedAtMillis,
            extras
        )
    }

    fun copy(source: FilePath, target: FilePath) {
        delegate.copy(source, target)
    }

    fun delete(path: FilePath) {
        val file = path.toFile()

        // A false return from delete() is only an error when the file still exists, so deleting a
        // missing path succeeds quietly.
        if (
            !file.delete() &&
            file.exists()
        ) {

            throw IOException(
                "failed to delete $path"
            )
        }
    }

    fun sink(file: FilePath): ByteSink {

        val parent = file.parent()

        if (parent != null) {

            // Missing ancestors are collected outermost first so they can be created in order.
            val chain = ArrayDeque<FilePath>()

            var current: FilePath? = parent

            // Climbs from the parent until an existing ancestor is found. For example, for
            // /a/b/c/f where only /a exists, chain ends up as [/a/b, /a/b/c].
            while (
                current != null &&
                !exists(current)
            ) {

                chain.addFirst(current)

                current = current.parent()
            }

            for (directory in chain) {

                // A failed mkdir is accepted when metadata shows a directory there anyway;
                // anything else at that path raises IOException.
                if (
                    !directory.toFile().mkdir()
                ) {

                    val existing =
                        delegate.metadata(directory)

                    if (
                        existing?.isDirectory != true
                    ) {

                        throw IOException(
                            "failed to create directory: $directory"
                        )
                    }
                }
            }
        }

        val target = file.toFile()

        // append=false truncates an existing file, so writing starts at offset zero.
        val stream = FileOutputStream(target, false)

        return OutputStreamSink(stream, Timeout())
    }

    override fun toString(): String {

        return "${
            ForwardingFileSystem::class.simpleName
        }($delegate)"
    }
}
