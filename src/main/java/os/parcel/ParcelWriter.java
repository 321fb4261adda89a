package os.parcel;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

/**
 * Each field is written as a tag int carrying its id and byte size, followed by its data.
 */
public class ParcelWriter {
    /**
     * Opens an outer header with a fixed id. Pass the returned position to closeHeader after all
     * fields are written.
     */
    public static int beginHeader(@RecentlyNonNull android.os.Parcel parcel) {
        return writeHeader(parcel, 20293);
    }

    public static void closeHeader(@RecentlyNonNull android.os.Parcel parcel, int position) {
        patchHeaderSize(parcel, position);
    }

    /**
     * A boolean takes a full 4-byte int, 1 or 0, under a tag of size 4.
     */
    public static void writeBoolean(@RecentlyNonNull android.os.Parcel parcel, int paramInt, boolean paramBoolean) {
        writeTag(parcel, paramInt, 4);
        parcel.writeInt(paramBoolean ? 1 : 0);
    }

    /**
     * Null with paramBoolean false writes nothing; with true it writes a tag of size 0. Every
     * nullable writer below follows the same rule.
     */
    public static void writeBundle(@RecentlyNonNull android.os.Parcel parcel, int paramInt,
                                   @RecentlyNonNull android.os.Bundle paramBundle, boolean paramBoolean) {
        if (paramBundle == null) {
            if (!paramBoolean) {
                return;
            }
            writeTag(parcel, paramInt, 0);
            return;
        }
        int i3 = writeHeader(parcel, paramInt);
        parcel.writeBundle(paramBundle);
        patchHeaderSize(parcel, i3);
    }

    public static void writeByteArray(@RecentlyNonNull android.os.Parcel parcel, int paramInt, @RecentlyNonNull byte[] paramArray, boolean paramBoolean) {
        if (paramArray == null) {
            if (!paramBoolean) {
                return;
            }
            writeTag(parcel, paramInt, 0);
            return;
        }
        int i3 = writeHeader(parcel, paramInt);
        parcel.writeByteArray(paramArray);
        patchHeaderSize(parcel, i3);
    }

    public static void writeBinder(@RecentlyNonNull android.os.Parcel parcel, int paramInt, @RecentlyNonNull android.os.IBinder paramIBinder, boolean paramBoolean) {
        if (paramIBinder == null) {
            if (!paramBoolean) {
                return;
            }
            writeTag(parcel, paramInt, 0);
            return;
        }
        int i3 = writeHeader(parcel, paramInt);
        parcel.writeStrongBinder(paramIBinder);
        patchHeaderSize(parcel, i3);
    }

    public static void writeInt(@RecentlyNonNull android.os.Parcel parcel, int paramInt1, int paramInt2) {
        writeTag(parcel, paramInt1, 4);
        parcel.writeInt(paramInt2);
    }

    public static void writeIntArray(@RecentlyNonNull android.os.Parcel parcel, int paramInt, @RecentlyNonNull int[] paramArray, boolean paramBoolean) {
        if (paramArray == null) {
            if (!paramBoolean) {
                return;
            }
            writeTag(parcel, paramInt, 0);
            return;
        }
        int i3 = writeHeader(parcel, paramInt);
        parcel.writeIntArray(paramArray);
        patchHeaderSize(parcel, i3);
    }

    public static void writeLong(@RecentlyNonNull android.os.Parcel parcel, int paramInt, long paramLong) {
        writeTag(parcel, paramInt, 8);
        parcel.writeLong(paramLong);
    }

    public static void writeParcelable(@RecentlyNonNull android.os.Parcel parcel, int paramInt1, @RecentlyNonNull android.os.Parcelable paramParcelable, int paramInt2, boolean paramBoolean) {
        if (paramParcelable == null) {
            if (!paramBoolean) {
                return;
            }
            writeTag(parcel, paramInt1, 0);
            return;
        }
        // paramInt1 is reused to hold the payload start returned by writeHeader.
        paramInt1 = writeHeader(parcel, paramInt1);
        paramParcelable.writeToParcel(parcel, paramInt2);
        patchHeaderSize(parcel, paramInt1);
    }

    public static void writeString(@RecentlyNonNull android.os.Parcel parcel, int paramInt, @RecentlyNonNull String paramString, boolean paramBoolean) {
        if (paramString == null) {
            if (!paramBoolean) {
                return;
            }
            writeTag(parcel, paramInt, 0);
            return;
        }
        int i3 = writeHeader(parcel, paramInt);
        parcel.writeString(paramString);
        patchHeaderSize(parcel, i3);
    }

    public static void writeStringArray(@RecentlyNonNull android.os.Parcel parcel, int paramInt, @RecentlyNonNull String[] paramArray, boolean paramBoolean) {
        if (paramArray == null) {
            if (!paramBoolean) {
                return;
            }
            writeTag(parcel, paramInt, 0);
            return;
        }
        int i3 = writeHeader(parcel, paramInt);
        parcel.writeStringArray(paramArray);
        patchHeaderSize(parcel, i3);
    }

    public static void writeStringList(@RecentlyNonNull android.os.Parcel parcel, int paramInt, @RecentlyNonNull List<String> paramList, boolean paramBoolean) {
        if (paramList == null) {
            if (!paramBoolean) {
                return;
            }
            writeTag(parcel, paramInt, 0);
            return;
        }
        int i3 = writeHeader(parcel, paramInt);
        parcel.writeStringList(paramList);
        patchHeaderSize(parcel, i3);
    }

    /**
     * Layout is the element count, then for each element either 0 for null or the element's byte
     * length followed by its data.
     */
    public static <T extends android.os.Parcelable> void writeParcelableArray(@RecentlyNonNull android.os.Parcel parcel, int paramInt1, @RecentlyNonNull T[] paramArrayOfT, int paramInt2, boolean paramBoolean) {
        if (paramArrayOfT == null) {
            if (!paramBoolean) {
                return;
            }
            writeTag(parcel, paramInt1, 0);
            return;
        }
        paramInt1 = writeHeader(parcel, paramInt1);
        int length = paramArrayOfT.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; ++i) {
            android.os.Parcelable parcelable = paramArrayOfT[i];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeParcelableWithLength(parcel, parcelable, paramInt2);
            }
        }
        patchHeaderSize(parcel, paramInt1);
    }

    public static <T extends android.os.Parcelable> void writeParcelableList(@RecentlyNonNull android.os.Parcel parcel, int paramInt, @RecentlyNonNull List<T> paramList, boolean paramBoolean) {
        if (paramList == null) {
            if (!paramBoolean) {
                return;
            }
            writeTag(parcel, paramInt, 0);
            return;
        }
        int i3 = writeHeader(parcel, paramInt);
        int size = paramList.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            T item = paramList.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                // List elements are always written with flags 0, while the array writer passes
                // paramInt2.
                writeParcelableWithLength(parcel, item, 0);
            }
        }
        patchHeaderSize(parcel, i3);
    }

    /**
     * The id with all upper 16 bits set means the size follows as a separate int, and 0 holds its
     * place. Returns the payload start, so a header written at 100 returns 108.
     */
    private static int writeHeader(android.os.Parcel paramParcel, int paramInt) {
        paramParcel.writeInt(paramInt | 0xFFFF0000);
        paramParcel.writeInt(0);
        return paramParcel.dataPosition();
    }

    /**
     * Sizes below 65535 are packed into the upper 16 bits, so id 3 with size 4 gives 0x00040003.
     * Larger sizes use the two-int form. The id must fit in 16 bits or it overlaps the size bits.
     */
    private static void writeTag(android.os.Parcel paramParcel, int paramInt1, int paramInt2) {
        if (paramInt2 >= 65535) {
            paramParcel.writeInt(paramInt1 | 0xFFFF0000);
            paramParcel.writeInt(paramInt2);
            return;
        }
        paramParcel.writeInt(paramInt1 | paramInt2 << 16);
    }

    /**
     * Writes a placeholder, writes the element, then rewinds to store its byte length and moves
     * back to the end. With the placeholder at 200 and data from 204 to 240, it stores 36.
     */
    private static <T extends android.os.Parcelable> void writeParcelableWithLength(android.os.Parcel paramParcel, T paramT, int paramInt) {
        int i3 = paramParcel.dataPosition();
        paramParcel.writeInt(1);
        int i2 = paramParcel.dataPosition();
        paramT.writeToParcel(paramParcel, paramInt);
        int i1 = paramParcel.dataPosition();
        paramParcel.setDataPosition(i3);
        paramInt = i1 - i2;
        paramParcel.writeInt(paramInt);
        paramParcel.setDataPosition(i1);
    }

    /**
     * The size slot sits 4 bytes before the payload start. With start 108 and end 140 it writes 32
     * at 104, then restores 140 so later writes append instead of overwriting.
     */
    private static void patchHeaderSize(android.os.Parcel paramParcel, int paramInt) {
        int i = paramParcel.dataPosition();
        paramParcel.setDataPosition(paramInt - 4);
        paramParcel.writeInt(i - paramInt);
        paramParcel.setDataPosition(i);
    }
}
