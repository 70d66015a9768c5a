/*
 * Writes three Parcelable types to a Parcel and reads back raw ints to check their layout. Each
 * starts with two header ints: a fixed marker whose high half is 0xFFFF, then the byte length of
 * what follows. Each field then has a header int, with its size in the high half and its field id
 * in the low half. A high half of 0xFFFF means the size follows as a separate int.
 */
package app.results

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import connection.ConnectionStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelWriterTest {
    /**
     * Serializes the receiver into a new Parcel and moves the read position to byte offset at, so
     * the reads that follow start there.
     */
    private fun Parcelable.written(at: Int) = Parcel.obtain().also { writeToParcel(it, 0); it.setDataPosition(at) }

    @Test fun headerLengthCoversTheFields() {
        for (value in listOf(ActivityResult(1, 2, Intent("a")), StringListPayload(arrayListOf("x"), "l"),
                StatusResponse(3, ConnectionStatus(4), null))) {
            val parcel = value.written(0)
            // The second header int is dataSize minus the 8 bytes of the two header ints, so a
            // one-field object of 12 bytes would show 4.
            assertEquals(listOf(0xFFFF0000.toInt() or 20293, parcel.dataSize() - 8), List(2) { parcel.readInt() })
        }
        val result = ActivityResult(5, 6, null).written(8)
        // Offset 8 skips the object header. Each int field is a header of 4 shl 16 (a 4-byte size)
        // or'ed with its id, followed by the value, so field 1 holds 5 and field 2 holds 6.
        assertEquals(listOf(4 shl 16 or 1, 5, 4 shl 16 or 2, 6), List(4) { result.readInt() })
        val payload = StringListPayload(arrayListOf("x"), "label").written(8)
        assertEquals(0xFFFF0001.toInt(), payload.readInt())
        // Here the size came as its own int, and adding it to the position after that int skips
        // the whole string list to the next field header.
        payload.setDataPosition(payload.readInt() + payload.dataPosition())
        assertEquals(0xFFFF0002.toInt(), payload.readInt())
        // Skips the size int of field 2 so that the string itself is read.
        payload.readInt()
        assertEquals("label", payload.readString())
    }
}
