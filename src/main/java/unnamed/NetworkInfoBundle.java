/*
 * Writes a network snapshot into an Android Bundle: carrier and counts at the top level, and the
 * active network's state and metered flag in a nested device, network bundle.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public final class NetworkInfoBundle implements BundleWriter {
    public final String carrier;
    public final int cellCount;
    public final int gnt;
    public final int pt;
    public final boolean activeNetworkMetered;
    public final int activeNetworkState;

    public NetworkInfoBundle(final String carrier, final int cellCount, final int gnt, final int pt, final boolean activeNetworkMetered, final int activeNetworkState) {
        super();
        this.carrier = carrier;
        this.cellCount = cellCount;
        this.gnt = gnt;
        this.pt = pt;
        this.activeNetworkMetered = activeNetworkMetered;
        this.activeNetworkState = activeNetworkState;
    }

    @Override
    public final void writeTo(final Object o) {
        // The parameter is typed Object but must be a Bundle, or the cast throws
        // ClassCastException.
        final Bundle bundle = (Bundle)o;
        final String carrier = this.carrier;
        // The last argument passed is whether carrier is non-empty, and below it whether cellCount
        // differs from -2; gnt and pt are written directly.
        BundleUtils.putString(bundle, "carrier", carrier, !TextUtils.isEmpty(carrier));
        BundleUtils.putInt(bundle, "cnt", this.cellCount, this.cellCount != -2);
        bundle.putInt("gnt", this.gnt);
        bundle.putInt("pt", this.pt);
        final Bundle orCreateBundle = BundleUtils.getOrCreateBundle(bundle, "device");
        // Each nested bundle is put back under its key after getOrCreateBundle, so it is attached
        // to its parent even when newly created.
        bundle.putBundle("device", orCreateBundle);
        final Bundle orCreateBundle2 = BundleUtils.getOrCreateBundle(orCreateBundle, "network");
        orCreateBundle.putBundle("network", orCreateBundle2);
        orCreateBundle2.putInt("active_network_state", this.activeNetworkState);
        orCreateBundle2.putBoolean("active_network_metered", this.activeNetworkMetered);
    }
}
