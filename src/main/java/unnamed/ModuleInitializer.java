/*
 * Holds six collaborators from its constructor and, on each dispatch, hands them to
 * Dispatcher.init with the Dispatcher taken from the request, wrapping the Provider in a
 * ListenerAdapter. It keeps no other state, so dispatch can be repeated with different requests.
 */
package unnamed;

public final class ModuleInitializer
{
    public final Repository config;
    public final Provider listenerFactory;
    public final Clock store;
    public final Store factory;
    public final Logger idGenerator;
    public final Scheduler logger;
    
    public ModuleInitializer(final Repository config, final Provider listenerFactory, final Clock store, final Store factory, final Logger idGenerator, final Scheduler logger) {
        this.config = config;
        this.listenerFactory = listenerFactory;
        this.store = store;
        this.factory = factory;
        this.idGenerator = idGenerator;
        this.logger = logger;
    }
    
    public final void dispatch(final Request request) {
        final Dispatcher dispatcher = Request.getDispatcher(request);
        final Repository config = this.config;
        final Clock store = this.store;
        final Store factory = this.factory;
        final Logger idGenerator = this.idGenerator;
        final Provider listenerFactory = this.listenerFactory;
        // The result is discarded; the call only makes a null listenerFactory throw
        // NullPointerException before the adapter is built.
        listenerFactory.getClass();
        Dispatcher.init(dispatcher, config, store, factory, idGenerator, new ListenerAdapter(listenerFactory), this.logger);
    }
}
