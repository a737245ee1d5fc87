/*
 * Orders schema elements in four steps: non-entity types before entity types, then non-empty names
 * before empty ones, then names not starting with '_' before those that do, and finally by String
 * order.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.Comparator;

public class SchemaElementComparator implements Comparator<SchemaElement<?>> {

    static final Comparator<SchemaElement<?>> INSTANCE = new SchemaElementComparator();

    /*implements*/
    @Override
    public int compare(SchemaElement<?> a, SchemaElement<?> b) {
        final SchemaPropertyType t1 = a.getType();
        final SchemaPropertyType t2 = b.getType();
        if ((t1 == SchemaPropertyType.ENTITY_TYPE) ^ (t2 == SchemaPropertyType.ENTITY_TYPE)) {
            return t1 == SchemaPropertyType.ENTITY_TYPE ? 1 : -1;
        }
        final String n1 = a.getName();
        final String n2 = b.getName();
        if (n1.isEmpty() ^ n2.isEmpty()) {
            return n1.isEmpty() ? 1 : -1;
        }
        // both names are empty or both are not; only inspect the first char when present
        if (!n1.isEmpty() && ((n1.charAt(0) == '_') ^ (n2.charAt(0) == '_'))) {
            // Plain compareTo would put '_' ahead of lowercase letters, so this check is what puts
            // "name" before "_parentid", returning -1 when a is "name".
            return n1.charAt(0) == '_' ? 1 : -1;
        }
        return n1.compareTo(n2);
    }
}
