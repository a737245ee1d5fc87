/*
 * Stand-in for jp.synctrust.util.account.entry.EntryFactory (SyncTrust account library): makes empty
 * entries of one object class.
 */
package jp.synctrust.util.account.entry;

public class EntryFactory {
    private final ObjectClass objectClass;

    public EntryFactory(ObjectClass objectClass) {
        this.objectClass = objectClass;
    }

    public Entry getEntry() {
        return new Entry(objectClass);
    }
}
