// Stand-ins for the play-services internals (not served) named by app.results and TaskRunner:
// G_2 is the parcel creator (reading back is not served), v_2 a parcelable detail, g_2 a form
// presenter of the consent SDK.
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package com.google.android.gms.common.internal

import android.os.Parcel
import android.os.Parcelable

class G_2<T>(val kind: Int) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = throw UnsupportedOperationException("stand-in")
    override fun newArray(size: Int): Array<T> = throw UnsupportedOperationException("stand-in")
}

class v_2 : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}
}

class g_2(a: Any?, b: Any?, c: Any?, d: Any?, e: Any?, f: Any?, kind: Int)
