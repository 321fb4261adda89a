/*
 * Serializes fields into an Android Parcel as tagged entries, each starting with an int that holds
 * the field id in its low 16 bits and the byte size in its high 16. Fixed-size values use this
 * short tag. Variable-length values write the marker 0xFFFF in the high bits, then a placeholder
 * size int, then the payload, and patchHeaderSize seeks back to overwrite the placeholder with the
 * real length. beginHeader and closeHeader wrap a whole object the same way, so the two calls must
 * be paired, with the object's fields written in between.
 */
package os.parcel;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

public class ParcelWriter {
    /**
     * Returns the payload start position, which must be passed unchanged to closeHeader after all
     * fields are written; each open header needs its own matching closeHeader.
     */
    public static int beginHeader(@RecentlyNonNull android.os.Parcel parcel) {
        return writeHeader(parcel, 20293);
    }

    public static void closeHeader(@RecentlyNonNull android.os.Parcel parcel, int position) {
        patchHeaderSize(parcel, position);
    }

    /**
     * A boolean takes a short tag of size 4 and a full int, 1 or 0, not a single byte.
     */
    public static void writeBoolean(@RecentlyNonNull android.os.Parcel parcel, int id, boolean value) {
        writeTag(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * Null with writeNull false writes nothing; with true it writes a tag of size 0. Every
     * nullable writer below follows the same rule.
     */
    public static void writeBundle(@RecentlyNonNull android.os.Parcel parcel, int id,
                                   @RecentlyNonNull android.os.Bundle paramBundle, boolean writeNull) {
        if (paramBundle == null) {
            if (!writeNull) {
                return;
            }
            writeTag(parcel, id, 0);
            return;
        }
        // start points just past the placeholder, so the patched size counts only the bundle
        // bytes.
        int start = writeHeader(parcel, id);
        parcel.writeBundle(paramBundle);
        patchHeaderSize(parcel, start);
    }

    public static void writeByteArray(@RecentlyNonNull android.os.Parcel parcel, int id, @RecentlyNonNull byte[] paramArray, boolean writeNull) {
        if (paramArray == null) {
            if (!writeNull) {
                return;
            }
            writeTag(parcel, id, 0);
            return;
        }
        int start = writeHeader(parcel, id);
        parcel.writeByteArray(paramArray);
        patchHeaderSize(parcel, start);
    }

    public static void writeBinder(@RecentlyNonNull android.os.Parcel parcel, int id, @RecentlyNonNull android.os.IBinder paramIBinder, boolean writeNull) {
        if (paramIBinder == null) {
            if (!writeNull) {
                return;
            }
            writeTag(parcel, id, 0);
            return;
        }
        int start = writeHeader(parcel, id);
        parcel.writeStrongBinder(paramIBinder);
        patchHeaderSize(parcel, start);
    }

    public static void writeInt(@RecentlyNonNull android.os.Parcel parcel, int id, int value) {
        writeTag(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeIntArray(@RecentlyNonNull android.os.Parcel parcel, int id, @RecentlyNonNull int[] paramArray, boolean writeNull) {
        if (paramArray == null) {
            if (!writeNull) {
                return;
            }
            writeTag(parcel, id, 0);
            return;
        }
        int start = writeHeader(parcel, id);
        parcel.writeIntArray(paramArray);
        patchHeaderSize(parcel, start);
    }

    /**
     * A long takes a short tag of size 8.
     */
    public static void writeLong(@RecentlyNonNull android.os.Parcel parcel, int id, long paramLong) {
        writeTag(parcel, id, 8);
        parcel.writeLong(paramLong);
    }

    public static void writeParcelable(@RecentlyNonNull android.os.Parcel parcel, int id, @RecentlyNonNull android.os.Parcelable paramParcelable, int flags, boolean writeNull) {
        if (paramParcelable == null) {
            if (!writeNull) {
                return;
            }
            writeTag(parcel, id, 0);
            return;
        }
        int start = writeHeader(parcel, id);
        paramParcelable.writeToParcel(parcel, flags);
        patchHeaderSize(parcel, start);
    }

    public static void writeString(@RecentlyNonNull android.os.Parcel parcel, int id, @RecentlyNonNull String paramString, boolean writeNull) {
        if (paramString == null) {
            if (!writeNull) {
                return;
            }
            writeTag(parcel, id, 0);
            return;
        }
        int start = writeHeader(parcel, id);
        parcel.writeString(paramString);
        patchHeaderSize(parcel, start);
    }

    public static void writeStringArray(@RecentlyNonNull android.os.Parcel parcel, int id, @RecentlyNonNull String[] paramArray, boolean writeNull) {
        if (paramArray == null) {
            if (!writeNull) {
                return;
            }
            writeTag(parcel, id, 0);
            return;
        }
        int start = writeHeader(parcel, id);
        parcel.writeStringArray(paramArray);
        patchHeaderSize(parcel, start);
    }

    public static void writeStringList(@RecentlyNonNull android.os.Parcel parcel, int id, @RecentlyNonNull List<String> paramList, boolean writeNull) {
        if (paramList == null) {
            if (!writeNull) {
                return;
            }
            writeTag(parcel, id, 0);
            return;
        }
        int start = writeHeader(parcel, id);
        parcel.writeStringList(paramList);
        patchHeaderSize(parcel, start);
    }

    public static <T extends android.os.Parcelable> void writeParcelableArray(@RecentlyNonNull android.os.Parcel parcel, int id, @RecentlyNonNull T[] paramArrayOfT, int flags, boolean writeNull) {
        if (paramArrayOfT == null) {
            if (!writeNull) {
                return;
            }
            writeTag(parcel, id, 0);
            return;
        }
        int start = writeHeader(parcel, id);
        int length = paramArrayOfT.length;
        // Writes the element count, then each element as a length-prefixed entry; a null element
        // is just a 0 length with no body.
        parcel.writeInt(length);
        for (int i = 0; i < length; ++i) {
            android.os.Parcelable parcelable = paramArrayOfT[i];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeParcelableWithLength(parcel, parcelable, flags);
            }
        }
        patchHeaderSize(parcel, start);
    }

    public static <T extends android.os.Parcelable> void writeParcelableList(@RecentlyNonNull android.os.Parcel parcel, int id, @RecentlyNonNull List<T> paramList, boolean writeNull) {
        if (paramList == null) {
            if (!writeNull) {
                return;
            }
            writeTag(parcel, id, 0);
            return;
        }
        int start = writeHeader(parcel, id);
        int size = paramList.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            T item = paramList.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                // List elements are always written with flags 0, while the array writer passes
                // flags.
                writeParcelableWithLength(parcel, item, 0);
            }
        }
        patchHeaderSize(parcel, start);
    }

    /**
     * Writes the long-form tag: the id with 0xFFFF in the high half, then a 0 placeholder for the
     * size, and returns the position right after it. For example, if the tag starts at 100, the
     * placeholder sits at 104 and 108 is returned.
     */
    private static int writeHeader(android.os.Parcel paramParcel, int id) {
        paramParcel.writeInt(id | 0xFFFF0000);
        paramParcel.writeInt(0);
        return paramParcel.dataPosition();
    }

    /**
     * A size below 65535 is packed into the tag as id | size << 16, where the shift binds first,
     * so id 3 with size 4 gives 0x00040003. A larger size uses the long form, with the size in a
     * second int. The id must fit in the low 16 bits, or it mixes into the size bits.
     */
    private static void writeTag(android.os.Parcel paramParcel, int id, int size) {
        if (size >= 65535) {
            paramParcel.writeInt(id | 0xFFFF0000);
            paramParcel.writeInt(size);
            return;
        }
        paramParcel.writeInt(id | size << 16);
    }

    /**
     * Writes a placeholder int, then the parcelable, then rewinds to replace the placeholder with
     * the number of bytes the parcelable wrote, and restores the position to the end so later
     * writes append.
     */
    private static <T extends android.os.Parcelable> void writeParcelableWithLength(android.os.Parcel paramParcel, T paramT, int flags) {
        int lengthPosition = paramParcel.dataPosition();
        paramParcel.writeInt(1);
        int start = paramParcel.dataPosition();
        paramT.writeToParcel(paramParcel, flags);
        int end = paramParcel.dataPosition();
        paramParcel.setDataPosition(lengthPosition);
        paramParcel.writeInt(end - start);
        paramParcel.setDataPosition(end);
    }

    /**
     * start - 4 is the placeholder written by writeHeader. Continuing the example, a 12-byte
     * payload ends at 120, so 12 is written at 104 and the position goes back to 120; without the
     * restore, the next write would overwrite the payload.
     */
    private static void patchHeaderSize(android.os.Parcel paramParcel, int start) {
        int end = paramParcel.dataPosition();
        paramParcel.setDataPosition(start - 4);
        paramParcel.writeInt(end - start);
        paramParcel.setDataPosition(end);
    }
}
