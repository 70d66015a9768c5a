package app.download

/** One entry of the download queue: the file is <name>.<type> in the download folder. */
class DownloadItem {
    @JvmField var link: String = ""
    @JvmField var name: String = ""
    @JvmField var type: String = ""
    @JvmField var size: String? = null
    @JvmField var page: String = ""
    @JvmField var chunked: Boolean = false
    @JvmField var website: String = ""
}
