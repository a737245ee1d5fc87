/*
 * Reads values from a record's property map, either one key directly or by walking nested maps
 * along a key path.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public interface RetrieveResponseElement {

    Map<String, Object> getProperties();

    default <T> T getProperty(String name) {
        return (T) getProperties().get(name);
    }

    /**
     * Every step but the last must land on a nested map. With {a:{b:5}}, ("a","b") gives 5, while
     * ("a") gives null because it ends on a map. An empty path, or a non-map value midway, also
     * gives null.
     */
    default <T> T getPropertyByPath(String... path) {
        Iterator<String> itr = Arrays.stream(path).iterator();
        if (itr.hasNext()) {
            Object p = getProperties();
            while (true) {
                p = ((Map<?, ?>) p).get(itr.next());
                if (!(p instanceof Map<?, ?>)) {
                    break;
                }
                if (!itr.hasNext()) {
                    return null;
                }
            }
            if (itr.hasNext()) {
                return null;
            }
            return (T) p;
        }
        return null;
    }
}
