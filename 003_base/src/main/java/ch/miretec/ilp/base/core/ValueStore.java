/*
 * Keyed store of arbitrary objects in a HashMap, where a key may hold a nested map built entry by
 * entry. Blank keys and null values are refused with a false or null result.
 */
package ch.miretec.ilp.base.core;

import ch.miretec.ilp.base.he.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class ValueStore {
    Map<String, Object> values = new HashMap<>();

    /**
     * Since null is never stored, a null from get always means the key is absent or blank.
     */
    public boolean put(String key, Object value) {
        if (StringHelper.isBlank(key) || value == null) {
            return false;
        }
        values.put(key, value);
        return true;
    }

    public Object get(String key) {
        if (StringHelper.isBlank(key)) {
            return null;
        }
        return values.get(key);
    }

    public boolean putMap(String key, Map<String, Object> value) {
        if (StringHelper.isBlank(key) || value == null) {
            return false;
        }
        values.put(key, value);
        return true;
    }

    public boolean putEntry(String key, Map.Entry<String, Object> value) {
        if (StringHelper.isBlank(key) || value == null) {
            return false;
        }

        // The nested HashMap is created on the first entry for a key. A key holding a non-Map
        // value, for example after put(key, "x"), makes this throw.
        Object map = values.get(key);
        if (map == null) {
            map = new HashMap<>();
            values.put(key, map);
        }

        if (!(map instanceof Map)) {
            throw new UnsupportedOperationException("Operation is not supported. Value of map is not a Map.");
        }
        ((Map) map).put(value.getKey(), value.getValue());

        return true;
    }

    public Map<String, Object> getMap(String key) {
        if (StringHelper.isBlank(key)) {
            return null;
        }
        Object o = values.get(key);
        if (o == null) {
            return null;
        }

        if (o instanceof Map) {
            // This is an unchecked cast, and it returns the stored map itself, so changes made
            // through it show up in the store.
            return (Map<String, Object>) o;
        } else {
            throw new UnsupportedOperationException("Operation is not supported. Value of map is not a Map.");
        }
    }

    public void clear() {
        values.clear();
    }


}
