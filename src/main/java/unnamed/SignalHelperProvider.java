/*
 * Supplier holding a context; each get returns SignalHelper.create called on that context.
 */
package unnamed;

import android.content.Context;

public final class SignalHelperProvider implements ContextSupplier {
    public final Context context;

    public SignalHelperProvider(Context context) {
        this.context = context;
    }

    @Override
    public Object get() {
        return SignalHelper.create(this.context);
    }
}
