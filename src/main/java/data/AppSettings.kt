package data

/** App-wide settings kept for the process; nightMode is read at start and saved by MainActivity. */
class AppSettings(@Suppress("UNUSED_PARAMETER") flags: Int) {
    @JvmField
    var nightMode = false

    companion object {
        @JvmField
        var instance: AppSettings? = null
    }
}
