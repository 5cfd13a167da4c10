// Stand-in for Play services SafeParcelWriter (renamed as called): writes fields as id-and-size headed records.
package util;

import android.os.Parcel;
import android.os.Parcelable;

public final class BitmapUtils {
    // A header holds the field id in its low 16 bits and the size in the high ones; 0xFFFF there means the size follows.
    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(id | 0xFFFF0000);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(id | (size << 16));
        }
    }

    // Writes a header whose size is filled in by finishObject; returns where the content starts.
    public static int beginObject(int id, Parcel parcel) {
        parcel.writeInt(id | 0xFFFF0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishObject(int start, Parcel parcel) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                writeHeader(parcel, id, 0);
            return;
        }
        int start = beginObject(id, parcel);
        parcel.writeString(value);
        finishObject(start, parcel);
    }

    public static void writeStringArray(Parcel parcel, int id, String[] values, boolean writeNull) {
        if (values == null) {
            if (writeNull)
                writeHeader(parcel, id, 0);
            return;
        }
        int start = beginObject(id, parcel);
        parcel.writeStringArray(values);
        finishObject(start, parcel);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                writeHeader(parcel, id, 0);
            return;
        }
        int start = beginObject(id, parcel);
        value.writeToParcel(parcel, flags);
        finishObject(start, parcel);
    }
}
