/*
 * Carries one change of a Field's value, keeping the old and new values and using the Field itself
 * as the event source.
 */
package com.zenlatix.ds.client.common.model.field;

import java.util.EventObject;

public class FieldValueChangeEvent extends EventObject {

    private final Object oldValue;

    private final Object newValue;

    public FieldValueChangeEvent(Field source, Object oldValue, Object newValue) {
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * The cast holds because the constructor only accepts a Field as source.
     */
    public Field getSourceField() {
        return (Field) getSource();
    }

    public String getId() {
        return getSourceField().getId();
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
