/*
 * Parcelable.Creator that rebuilds a DataHolder from a Parcel of id-tagged fields, reading until
 * the object's end offset. Id 1 is a string array, 2 a CursorWindow array, 3 an int, 4 a Bundle
 * and 1000 an int; any other id is skipped. The id 1000 value is passed to the constructor first
 * and the id 3 value fourth, and m0 is called before the holder is returned.
 */
package unnamed;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

public final class DataHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        Bundle bundle = null;
        String[] strings = null;
        CursorWindow[] windows = null;
        // Fields missing from the parcel keep these defaults: null arrays and bundle, zero ints; a
        // repeated id keeps its last value.
        int fourthArgument = 0;
        int firstArgument = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                strings = ParcelReader.readStringArray(parcel, header);
            } else if (fieldId == 2) {
                windows = ParcelReader.readTypedArray(parcel, header, CursorWindow.CREATOR);
            } else if (fieldId == 3) {
                fourthArgument = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 4) {
                if (fieldId != 1000) {
                    ParcelReader.skipField(parcel, header);
                } else {
                    firstArgument = ParcelReader.readInt(parcel, header);
                }
            } else {
                bundle = ParcelReader.readBundle(parcel, header);
            }
        }
        ParcelReader.finishObject(parcel, end);
        DataHolder dataHolder = new DataHolder(firstArgument, strings, windows, fourthArgument, bundle);
        dataHolder.m0();
        return dataHolder;
    }

    @Override
    public final Object[] newArray(int size) {
        return new DataHolder[size];
    }
}
