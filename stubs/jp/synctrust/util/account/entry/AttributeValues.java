/*
 * Stand-in for jp.synctrust.util.account.entry.AttributeValues (SyncTrust account library): the
 * values of one attribute of an entry, in the order they were put.
 */
package jp.synctrust.util.account.entry;

import java.util.ArrayList;

public class AttributeValues {
    final ArrayList<AttributeValue> values = new ArrayList<>();

    public int size() {
        return values.size();
    }

    public AttributeValue get(int index) {
        return values.get(index);
    }
}
