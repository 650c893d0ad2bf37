/*
 * Parcelable.Creator that rebuilds a zaa from a Parcel of id-tagged fields. It reads headers until
 * the object's end offset, takes field 1 and field 2 as ints and field 3 as an Intent, skips any
 * other id, and passes the values to the zaa constructor in that order.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.zaa;

public final class ResolutionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        // Absent fields keep these defaults, so a parcel without field 3 yields a null intent; a
        // repeated id keeps its last value.
        int secondArgument = 0;
        int firstArgument = 0;
        Intent intent = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    firstArgument = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    secondArgument = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    intent = ParcelReader.readParcelable(parcel, header, Intent.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.finishObject(parcel, end);
        return new zaa(firstArgument, secondArgument, intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zaa[size];
    }
}
