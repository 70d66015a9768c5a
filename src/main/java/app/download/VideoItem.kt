package app.download

/** One video or audio file spotted on a page: a row of the videos sheet. */
class VideoItem(
    @JvmField var name: String,
    @JvmField val type: String,
    @JvmField val size: String?,
    @JvmField val link: String,
    @JvmField val page: String,
    @JvmField val chunked: Boolean,
    @JvmField val website: String,
    @JvmField val audio: Boolean
)
