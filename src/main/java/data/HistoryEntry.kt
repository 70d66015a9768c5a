package data

/** One row of visited_pages, as the history list shows it. */
class HistoryEntry {
    @JvmField
    var title: String? = null
    @JvmField
    var link: String? = null
}
