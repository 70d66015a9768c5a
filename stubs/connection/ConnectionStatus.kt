// Stand-in for the play-services connection result (not served) that StatusResponse carries:
// a parcelable holding only its status code.
package connection

import android.os.Parcel
import android.os.Parcelable

class ConnectionStatus(@JvmField val statusCode: Int) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(statusCode)
}
