/*
 * Result listener bound to an owner and a Source; onResult casts its argument to Result, so any
 * other type throws ClassCastException.
 */
package unnamed;

public final class OwnedSourceHandler implements ResultListener
{
    public final Owner owner;
    public final Source source;
    
    public OwnedSourceHandler(final Owner owner, final Source source, final int code) {
        this.owner = owner;
        this.source = source;
    }
    
    @Override
    public final void onResult(final Object o) {
        final Result result = (Result)o;
    }
}
