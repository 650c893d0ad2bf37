/*
 * Factory that builds a new AdSignalsGenerator on every get from a context, an executor and an
 * AdLoaderFactory, each fetched from its own provider at that moment.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class SignalGeneratorFactory implements ObjectFactory {
    public final ObjectProvider contextProvider;
    public final ObjectProvider executorProvider;
    public final ObjectProvider loaderFactoryProvider;

    public SignalGeneratorFactory(ObjectProvider contextProvider, ObjectProvider executorProvider, ObjectProvider loaderFactoryProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.loaderFactoryProvider = loaderFactoryProvider;
    }

    @Override
    public Object get() {
        // Providers are read in context, executor, loader order; a cast throws ClassCastException
        // if a provider returns another type.
        return new AdSignalsGenerator((Context) this.contextProvider.get(), (Executor) this.executorProvider.get(), (AdLoaderFactory) this.loaderFactoryProvider.get());
    }
}
