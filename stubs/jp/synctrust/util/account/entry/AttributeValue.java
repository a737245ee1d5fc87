/*
 * Stand-in for jp.synctrust.util.account.entry.AttributeValue (SyncTrust account library): one value
 * of one attribute, kept as text.
 */
package jp.synctrust.util.account.entry;

public class AttributeValue {
    private final Attribute attribute;
    private final String value;

    public AttributeValue(Attribute attribute, String value) {
        this.attribute = attribute;
        this.value = value;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public String getStringValue() {
        return value;
    }
}
