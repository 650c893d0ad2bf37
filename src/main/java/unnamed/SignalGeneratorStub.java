/*
 * Server side of a binder interface named by the ISignalGenerator descriptor. asInterface turns an
 * IBinder into a SignalGenerator. dispatchTransaction decodes a transaction by its code, reads the
 * arguments from the parcel, calls the matching abstract method that a subclass implements, and
 * writes a no-exception reply. Codes 1 to 10 are handled and any other code is reported as
 * unhandled.
 */
package unnamed;

import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzcao;
import com.google.android.gms.internal.ads.zzcgj;

import java.util.ArrayList;

public abstract class SignalGeneratorStub extends BinderBase implements SignalGenerator {
    public SignalGeneratorStub() {
        // The same descriptor string is used by asInterface to look up a local implementation, so
        // the two must stay identical.
        super("com.google.android.gms.ads.internal.signals.ISignalGenerator");
    }

    /**
     * A null binder gives null. A binder whose local interface for the descriptor is already a
     * SignalGenerator is returned as it is; any other binder is wrapped in a SignalGeneratorProxy.
     */
    public static SignalGenerator asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.signals.ISignalGenerator");
        return queryLocalInterface instanceof SignalGenerator ? (SignalGenerator) queryLocalInterface : new SignalGeneratorProxy(iBinder);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        IInterface queryLocalInterface;
        switch (code) {
            case 1: {
                BinderWrapper wrapper = BinderWrapper.converter.fromBinder(parcel.readStrongBinder());
                zzcgj request = (zzcgj) ParcelUtils.readParcelable(parcel, zzcgj.CREATOR);
                // The callback binder is resolved the same way as in asInterface: null stays null,
                // a local SignalCallback is used directly, and anything else is wrapped in
                // SignalCallbackProxy.
                IBinder readStrongBinder = parcel.readStrongBinder();
                if (readStrongBinder == null) {
                    queryLocalInterface = null;
                } else {
                    queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.signals.ISignalCallback");
                    queryLocalInterface = queryLocalInterface instanceof SignalCallback ? (SignalCallback) queryLocalInterface : new SignalCallbackProxy(readStrongBinder);
                }
                // Every handled code calls enforceEnd after reading its last argument and before
                // calling the implementation.
                ParcelUtils.enforceEnd(parcel);
                generateSignals(wrapper, request, (SignalCallback) queryLocalInterface);
                // If the implementation throws, the exception leaves dispatchTransaction before
                // this line, so the no-exception header is written only after a normal return.
                reply.writeNoException();
                return true;
            }
            case 2: {
                BinderWrapper wrapper = BinderWrapper.converter.fromBinder(parcel.readStrongBinder());
                ParcelUtils.enforceEnd(parcel);
                initialize(wrapper);
                reply.writeNoException();
                return true;
            }
            // Codes 3 and 4 read their binder arguments, call no method, and reply with a null
            // parcelable after the no-exception header.
            case 3:
                BinderWrapper.converter.fromBinder(parcel.readStrongBinder());
                BinderWrapper.converter.fromBinder(parcel.readStrongBinder());
                ParcelUtils.enforceEnd(parcel);
                reply.writeNoException();
                ParcelUtils.writeParcelable(reply, null);
                return true;
            case 4:
                BinderWrapper.converter.fromBinder(parcel.readStrongBinder());
                ParcelUtils.enforceEnd(parcel);
                reply.writeNoException();
                ParcelUtils.writeParcelable(reply, null);
                return true;
            case 5: {
                // Codes 5, 6, 9 and 10 share one layout (a Uri list, a wrapper binder, a receiver
                // binder) and differ only in the method called.
                ArrayList list = parcel.createTypedArrayList(Uri.CREATOR);
                BinderWrapper wrapper = BinderWrapper.converter.fromBinder(parcel.readStrongBinder());
                SignalReceiver receiver = SignalReceiverStub.asInterface(parcel.readStrongBinder());
                ParcelUtils.enforceEnd(parcel);
                collectSignals(list, wrapper, receiver);
                reply.writeNoException();
                return true;
            }
            case 6: {
                ArrayList list = parcel.createTypedArrayList(Uri.CREATOR);
                BinderWrapper wrapper = BinderWrapper.converter.fromBinder(parcel.readStrongBinder());
                SignalReceiver receiver = SignalReceiverStub.asInterface(parcel.readStrongBinder());
                ParcelUtils.enforceEnd(parcel);
                collectSignalsWithEvents(list, wrapper, receiver);
                reply.writeNoException();
                return true;
            }
            case 7: {
                zzcao info = (zzcao) ParcelUtils.readParcelable(parcel, zzcao.CREATOR);
                ParcelUtils.enforceEnd(parcel);
                handleError(info);
                reply.writeNoException();
                return true;
            }
            case 8: {
                BinderWrapper wrapper = BinderWrapper.converter.fromBinder(parcel.readStrongBinder());
                ParcelUtils.enforceEnd(parcel);
                destroy(wrapper);
                reply.writeNoException();
                return true;
            }
            case 9: {
                ArrayList list = parcel.createTypedArrayList(Uri.CREATOR);
                BinderWrapper wrapper = BinderWrapper.converter.fromBinder(parcel.readStrongBinder());
                SignalReceiver receiver = SignalReceiverStub.asInterface(parcel.readStrongBinder());
                ParcelUtils.enforceEnd(parcel);
                reportSignals(list, wrapper, receiver);
                reply.writeNoException();
                return true;
            }
            case 10: {
                ArrayList list = parcel.createTypedArrayList(Uri.CREATOR);
                BinderWrapper wrapper = BinderWrapper.converter.fromBinder(parcel.readStrongBinder());
                SignalReceiver receiver = SignalReceiverStub.asInterface(parcel.readStrongBinder());
                ParcelUtils.enforceEnd(parcel);
                reportSignalsWithEvents(list, wrapper, receiver);
                reply.writeNoException();
                return true;
            }
            // Returning false reports the code as not handled by this stub.
            default:
                return false;
        }
    }
}
