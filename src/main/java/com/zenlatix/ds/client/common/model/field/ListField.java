/*
 * Keeps the candidate items in a private array that is copied on every get and set, so callers
 * cannot alter the stored list in place; text input selects an item by its toString.
 */
package com.zenlatix.ds.client.common.model.field;

/**
 * A choice among items; the value is the selected item.
 */
public class ListField extends Field {

    private Object[] items = new Object[0];

    public ListField(String id) {
        super(id, null);
    }

    public Object[] getItems() {
        return items.clone();
    }

    public void setItems(Object[] items) {
        this.items = items.clone();
    }

    public Object getSelectedItem() {
        return getValueObject();
    }

    public void setSelectedItem(Object item) {
        setValueObject(item);
    }

    public String getValueAsString() {
        // A null selection renders as an empty string.
        return getValueObject() == null ? "" : getValueObject().toString();
    }

    public void setValueByString(String value) {
        // The first item whose toString equals the text wins, so duplicates resolve to the
        // earliest; with no match the selection becomes null.
        for (Object item : items) {
            if (item.toString().equals(value)) {
                setSelectedItem(item);
                return;
            }
        }
        setSelectedItem(null);
    }
}
