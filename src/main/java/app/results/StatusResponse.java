/*
 * Parcelable that bundles an integer status with a ConnectionStatus resolution and a v_2 details
 * value. writeToParcel writes field 1 as a headed int and fields 2 and 3 through writeParcelable,
 * all between beginObjectHeader and finishObjectHeader. The CREATOR must read the same field
 * numbers in the same order.
 */
package app.results;

import safeparcel.ParcelWriter;

import parcelable.ParcelableBase;

import connection.ConnectionStatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.G_2;
import com.google.android.gms.common.internal.v_2;

public final class StatusResponse extends ParcelableBase {
    public static final Parcelable.Creator<StatusResponse> CREATOR = new G_2(19);
    public final int status;
    public final ConnectionStatus resolution;
    public final v_2 details;
	
    public StatusResponse(int status, ConnectionStatus resolution, v_2 details) {
        this.status = status;
        this.resolution = resolution;
        this.details = details;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.status);
        // The caller's flags are forwarded unchanged to both nested objects.
        ParcelWriter.writeParcelable(parcel, 2, this.resolution, flags);
        ParcelWriter.writeParcelable(parcel, 3, this.details, flags);
        ParcelWriter.finishObjectHeader(headerStart, parcel);
    }
}
