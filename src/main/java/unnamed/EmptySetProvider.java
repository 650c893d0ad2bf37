/*
 * Factory whose get returns Collections.emptySet(), the shared immutable empty set, after passing
 * it through a null check.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class EmptySetProvider implements ObjectFactory {
    public final ModuleSource source;

    public EmptySetProvider(ModuleSource source) {
        this.source = source;
    }

    @Override
    public Object get() {
        Set set = Collections.emptySet();
        NullChecks.checkNotNull(set);
        return set;
    }
}
