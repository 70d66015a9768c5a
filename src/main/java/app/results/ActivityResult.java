/*
 * Parcelable that carries an activity result: result code, request code and an optional Intent.
 * writeToParcel writes them as numbered fields 1 to 3 between beginObjectHeader and
 * finishObjectHeader. The CREATOR reads the parcel back, so field numbers and order must stay in
 * step with it.
 */
package app.results;

import safeparcel.ParcelWriter;

import parcelable.ParcelableBase;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.G_2;

public final class ActivityResult extends ParcelableBase {
    public static final Parcelable.Creator<ActivityResult> CREATOR = new G_2(17);
    public final Intent data;
    public final int resultCode;
    public final int requestCode;
	
    /**
     * Arguments come as result code, then request code, the same order as field numbers 1 and 2.
     */
    public ActivityResult(int resultCode, int requestCode, Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position is passed to finishObjectHeader after the last field, so every
        // field write must sit between the two calls.
        int headerStart = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.resultCode);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.requestCode);
        // The Intent is written as field 3, passing on the caller's flags.
        ParcelWriter.writeParcelable(parcel, 3, this.data, flags);
        ParcelWriter.finishObjectHeader(headerStart, parcel);
    }
}
