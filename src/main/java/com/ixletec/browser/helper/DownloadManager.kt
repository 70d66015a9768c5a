package com.ixletec.browser.helper

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import app.download.DownloadStore
import app.util.StringUtils
import download.ui.DownloadListFragment
import download.ui.FragmentTask
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the entry named by the start intent's extras to the download folder as <name>.<type>, on
 * a thread of its own. A newer start, prepare() or stopping the service ends the running download where
 * it is; when that entry is started again it goes on from the bytes on disk if the server allows ranges.
 * At the end the shown list fragment moves the queue on (FragmentTask); with no list shown the service
 * does it itself. A failed download is dropped from the queue too.
 */
class DownloadManager : Service() {
    companion object {
        @JvmField var listFragment: DownloadListFragment? = null
        @JvmField var downloadsFragment: DownloadListFragment? = null
        /** Counts the downloads begun; a download goes on only while it is the last one. */
        @Volatile private var current = 0

        /** Called before the queue head changes: the running download stops and will not report. */
        @JvmStatic
        fun prepare() {
            current++
        }
    }

    private val main = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start without a link (the bare app intent) downloads nothing.
        val link = intent?.getStringExtra("link") ?: return START_NOT_STICKY
        begin(link, intent.getStringExtra("name") ?: "", intent.getStringExtra("type") ?: "",
            intent.getBooleanExtra("chunked", false), intent.getStringExtra("page"))
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        current++
        super.onDestroy()
    }

    private fun begin(link: String, name: String, type: String, chunked: Boolean, page: String?) {
        val id = ++current
        val file = File(DownloadStore.folder(this), StringUtils.withExtension(name, ".$type"))
        Thread {
            val ok = fetch(id, link, file, !chunked, page)
            main.post { finished(id, ok, file) }
        }.start()
    }

    private fun fetch(id: Int, link: String, file: File, resume: Boolean, page: String?): Boolean {
        var connection: HttpURLConnection? = null
        return try {
            file.parentFile?.mkdirs()
            connection = URL(link).openConnection() as HttpURLConnection
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            if (!page.isNullOrEmpty()) connection.setRequestProperty("Referer", page)
            if (resume && file.length() > 0) connection.setRequestProperty("Range", "bytes=${file.length()}-")
            val code = connection.responseCode
            // 416: the range starts at the end, so the file on disk is already whole.
            if (code == 416) return true
            if (code !in 200..299) return false
            connection.inputStream.use { input ->
                FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL).use { output ->
                    val buffer = ByteArray(65536)
                    while (current == id) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                    }
                }
            }
            true
        } catch (e: Exception) {
            false
        } finally {
            connection?.disconnect()
        }
    }

    private fun finished(id: Int, ok: Boolean, file: File) {
        // A download that was stopped keeps its entry; whoever stopped it goes on.
        if (id != current) return
        if (!ok) {
            file.delete()
            Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show()
        }
        val store = DownloadStore.get(this)
        val list = listFragment
        if (list != null) {
            // Kind 1 also closes a rename dialog whose position the removal would shift.
            list.activity.runOnUiThread(FragmentTask(list, if (list.activeDialog != null) 1 else 0))
        } else {
            if (store.downloads.isNotEmpty()) {
                store.downloads.removeAt(0)
                store.save(this)
            }
            if (store.downloads.isNotEmpty()) {
                val next = store.latest()
                begin(next.link, next.name, next.type, next.chunked, next.page)
                return
            }
        }
        if (store.downloads.isEmpty()) stopSelf()
    }
}
