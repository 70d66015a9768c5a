package model

import streams.FilePath

/** What a file system knows of one entry; null fields are unknown. */
class DownloadRequest(
    val isRegularFile: Boolean,
    val isDirectory: Boolean,
    val symlinkTarget: FilePath?,
    val size: Long?,
    val createdAtMillis: Long?,
    val lastModifiedAtMillis: Long?,
    val lastAccessedAtMillis: Long?,
    val extras: Map<String, Any?> = emptyMap()
)
