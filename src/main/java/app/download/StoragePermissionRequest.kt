/*
 * Starts the holder's download at once when WRITE_EXTERNAL_STORAGE is already granted. Otherwise
 * it asks for the permission through a one-off result launcher.
 */
package app.download

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/** Starts [holder]'s download once writing to shared storage is allowed, asking for it first if needed. */
class StoragePermissionRequest(val holder: VideoViewHolder, val activity: FragmentActivity, val requestCode: Int) {
    fun request() {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            holder.startDownload()
            return
        }
        // lateinit lets the result callback refer to the launcher it is being registered with, so
        // the callback can unregister it.
        lateinit var launcher: ActivityResultLauncher<String>
        // This register overload takes no lifecycle owner, so it works after the activity has
        // started but must be unregistered by hand. Putting requestCode in the key keeps separate
        // requests apart.
        launcher = activity.activityResultRegistry.register("storage$requestCode", ActivityResultContracts.RequestPermission()) { granted ->
            launcher.unregister()
            if (granted) holder.startDownload()
            else Toast.makeText(activity, "Storage permission is needed to download", Toast.LENGTH_LONG).show()
        }
        launcher.launch(permission)
    }
}
