/*
 * Presents the entries of a MapBase as a java.util Set view. size and clear go straight to the
 * map, so the view always reflects it and clearing the set empties the map. The other operations
 * first call map.n(); when that returns a Map, the call is forwarded to that map's entrySet,
 * otherwise the set works on the MapBase itself through its static helpers and iterates with
 * MapEntryIterator.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public final class MapEntrySet extends AbstractSet {
    public final MapBase map;

    public MapEntrySet(MapBase map) {
        super();
        this.map = map;
    }

    @Override
    public final int size() {
        return this.map.size();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final Iterator iterator() {
        MapBase p = this.map;
        Map n = p.n();
        return n != null ? n.entrySet().iterator() : new MapEntryIterator(p);
    }

    @Override
    public final boolean contains(Object o) {
        Map n = this.map.n();
        if (n != null)
            return n.entrySet().contains(o);
        else if (o instanceof Map.Entry) {
            Map.Entry e = (Map.Entry)o;
            // An entry counts as present only when its key is found (an index other than -1) and
            // st6.a accepts the stored value at that index together with the entry's value.
            int p = MapBase.e(this.map, e.getKey());
            return p != -1 && st6.a(MapBase.l(this.map, p), e.getValue());
        } else
            return false;
    }

    @Override
    public final boolean remove(Object o) {
        Map n = this.map.n();
        if (n != null)
            return n.entrySet().remove(o);
        else if (o instanceof Map.Entry) {
            Map.Entry e = (Map.Entry)o;
            if (this.map.s())
                return false;
            else {
                int f = MapBase.f(this.map);
                // Looks up by key and value together; a result of -1 leaves the map unchanged and
                // returns false.
                int r = MapHashes.b(e.getKey(), e.getValue(), f, MapBase.m(this.map), MapBase.t(this.map), MapBase.u(this.map), MapBase.v(this.map));

                if (r == -1)
                    return false;
                else {
                    this.map.r(r, f);
                    MapBase.d(this.map);
                    this.map.p();
                    return true;
                }
            }
        } else
            return false;
    }
}
