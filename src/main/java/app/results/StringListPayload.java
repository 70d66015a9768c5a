/*
 * Parcelable that pairs a raw item list with a string label. writeToParcel stores the list as
 * field 1 and the label as field 2 inside an object header. The constructor takes the list first,
 * matching that field order. The CREATOR must read them back with the same numbers.
 */
package app.results;

import safeparcel.ParcelWriter;

import parcelable.ParcelableBase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.G_2;

import java.util.ArrayList;

public final class StringListPayload extends ParcelableBase {
    public static final Parcelable.Creator<StringListPayload> CREATOR = new G_2(18);
	public final String label;
	public final ArrayList items;

    public StringListPayload(ArrayList items, String label) {
        this.items = items;
        this.label = label;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeList(parcel, 1, this.items);
        ParcelWriter.writeString(parcel, 2, this.label);
        ParcelWriter.finishObjectHeader(headerStart, parcel);
    }
}
