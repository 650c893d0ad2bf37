/*
 * RemoteCall that, given a SignalService, calls initializeSignals with the result of jo0.m1 on the
 * stored context, the stored identifier and the context's package name; a RemoteException
 * propagates to the caller.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

public final class ClientInitializer implements RemoteCall {
    public final Context context;
    public final String identifier;

    public ClientInitializer(Context context, String identifier) {
        this.context = context;
        this.identifier = identifier;
    }

    @Override
    public void initialize(SignalService signalService) throws RemoteException {
        signalService.initializeSignals(jo0.m1(this.context), this.identifier, this.context.getPackageName());
    }
}
