/*
 * Callback contract: four methods share the same three parameters, and g adds an int.
 */
package unnamed;

public interface Listener {
	void g(a06 dt, h66 modulestate, boolean parent, int zIndex);
    void l(a06 dt, h66 modulestate, boolean parent);
    void q(a06 dt, h66 modulestate, boolean parent);
    void s(a06 dt, h66 modulestate, boolean parent);
}
