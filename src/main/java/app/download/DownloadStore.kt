package app.download

import android.content.Context
import android.os.Environment
import com.ixletec.browser.R
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The download queue, kept as JSON in the "downloads" preferences so it outlives the process.
 * Index 0 is the entry the service downloads; new entries are put there.
 */
class DownloadStore(context: Context) {
    private val app: Context = context.applicationContext
    val downloads = ArrayList<DownloadItem>()

    init {
        val array = JSONArray(app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "[]"))
        for (i in 0 until array.length()) {
            val o = array.getJSONObject(i)
            downloads.add(DownloadItem().apply {
                link = o.getString("link"); name = o.getString("name"); type = o.getString("type")
                size = if (o.has("size")) o.getString("size") else null
                page = o.optString("page"); chunked = o.optBoolean("chunked"); website = o.optString("website")
            })
        }
    }

    fun save(context: Context) {
        val array = JSONArray()
        for (d in downloads) array.put(JSONObject().put("link", d.link).put("name", d.name).put("type", d.type)
            .put("size", d.size).put("page", d.page).put("chunked", d.chunked).put("website", d.website))
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, array.toString()).apply()
    }

    /** [name], or "name (n)" with the first n that neither a queued entry nor a file of this type uses. */
    fun uniqueName(name: String, type: String): String {
        var candidate = name
        var n = 1
        while (downloads.any { it.name == candidate && it.type == type } || File(folder(app), "$candidate.$type").exists()) {
            candidate = "$name (${n++})"
        }
        return candidate
    }

    /** The entry added last, which is the head of the queue. */
    fun latest(): DownloadItem = downloads[0]

    companion object {
        private const val PREFS = "downloads"
        private const val KEY = "list"
        private var store: DownloadStore? = null

        /** The one store of the running app, shared by the service and every screen. */
        @JvmStatic
        fun get(context: Context): DownloadStore {
            val current = store
            if (current != null && current.app === context.applicationContext) return current
            return DownloadStore(context).also { store = it }
        }

        /** Downloads/<pref_default_download_folder> in external storage. */
        @JvmStatic
        fun folder(context: Context) = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            context.getString(R.string.pref_default_download_folder)
        )
    }
}
