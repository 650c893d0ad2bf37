/*
 * Consumer that passes its fixed key and value to onEvent of the ClientListener given to accept;
 * any other argument type throws ClassCastException.
 */
package unnamed;

public final class EventDispatcher implements Consumer {
    public final String key;
    public final String value;

    public EventDispatcher(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void accept(Object obj) {
        ((ClientListener) obj).onEvent(this.key, this.value);
    }
}
