/*
 * Factory that, on each get, casts its provider to SetProvider, takes the Set it supplies and
 * wraps it in a new NonMeasurableList.
 */
package unnamed;

import java.util.Set;

public final class ProvidedSetFactory implements ObjectFactory {
    public final ObjectProvider setProvider;

    public ProvidedSetFactory(ObjectProvider setProvider) {
        this.setProvider = setProvider;
    }

    @Override
    public Object get() {
        Set set = ((SetProvider) setProvider).get();
        return new NonMeasurableList(set);
    }
}
