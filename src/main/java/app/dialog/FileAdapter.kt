/*
 * Shows files in a RecyclerView, loading each thumbnail with Glide. It wires the tap, share and
 * delete controls of each row to listeners that receive this adapter. The adapter also holds the
 * single-thread executor those listeners queue work on, and a main-looper Handler.
 */
package app.dialog

import com.ixletec.browser.R
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import androidx.recyclerview.widget.RecyclerView

class FileAdapter(
    val context: Context,
    var files: List<File>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One worker thread means queued file tasks never run at the same time as each other.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_file, parent, false)
        return FileViewHolder(view)
    }

    override fun getItemCount(): Int = files.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only creates FileViewHolder.
        val fileViewHolder = holder as FileViewHolder
        val file = files[position]

        val fileName = file.name
        fileViewHolder.fileName.text = fileName

        val glideRequest: RequestBuilder<Drawable> =
            Glide.with(context).load(file)

        val thumbnail = fileViewHolder.thumbnail
        glideRequest.into(thumbnail)

        thumbnail.setOnClickListener(
            FileActionClickListener(0, file, this)
        )

        val shareButton = fileViewHolder.shareButton
        shareButton.setOnClickListener(
            FileActionClickListener(1, file, this)
        )

        val deleteButton = fileViewHolder.deleteButton
        // The captured position is the index at bind time, so it is only valid while files keeps
        // its order and length until the next rebind.
        deleteButton.setOnClickListener(
            DeleteClickListener(position, file, this)
        )
    }
}
