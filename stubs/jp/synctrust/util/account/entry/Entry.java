/*
 * Stand-in for jp.synctrust.util.account.entry.Entry (SyncTrust account library): a directory entry
 * of one object class; put adds a value to its attribute, remove drops all of an attribute's values.
 */
package jp.synctrust.util.account.entry;

import java.util.LinkedHashMap;
import java.util.Map;

public class Entry {
    private final ObjectClass objectClass;
    private final Map<Attribute, AttributeValues> attributes = new LinkedHashMap<>();

    Entry(ObjectClass objectClass) {
        this.objectClass = objectClass;
    }

    public ObjectClass getObjectClass() {
        return objectClass;
    }

    public void put(AttributeValue value) {
        attributes.computeIfAbsent(value.getAttribute(), a -> new AttributeValues()).values.add(value);
    }

    public void remove(Attribute attribute) {
        attributes.remove(attribute);
    }

    public Attribute[] list() {
        return attributes.keySet().toArray(new Attribute[0]);
    }

    /** The values of the attribute; none when it is not set. */
    public AttributeValues getAttributeValues(Attribute attribute) {
        AttributeValues values = attributes.get(attribute);
        return values == null ? new AttributeValues() : values;
    }
}
