/*
 * Result listener bound to an owner and a name; onResult casts its argument to Result, so any
 * other type throws ClassCastException.
 */
package unnamed;

public final class OwnedResultHandler implements ResultListener
{
    public final Owner owner;
    public final String name;
    
    public OwnedResultHandler(final Owner owner, final String name, final long timestampMillis, final long timeoutMillis) {
        this.owner = owner;
        this.name = name;
    }
    
    @Override
    public final void onResult(final Object o) {
        final Result result = (Result)o;
    }
}
