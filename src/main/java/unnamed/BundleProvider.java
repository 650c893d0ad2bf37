/*
 * Adapts a SignalSupplier to ObjectFactory; getBundle and get both delegate to the supplier on
 * each call, with nothing cached here.
 */
package unnamed;

public final class BundleProvider implements ObjectFactory {
    public final SignalSupplier supplier;

    public BundleProvider(SignalSupplier signalSupplier) {
        this.supplier = signalSupplier;
    }

    public SignalBundle getBundle() {
        return supplier.get();
    }

    @Override
    public Object get() {
        return this.supplier.get();
    }
}
