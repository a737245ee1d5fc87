/*
 * A Field holding a Boolean, read and written as a primitive or as text; the one-argument
 * constructor starts at false. Text goes through Boolean.parseBoolean, so only "true" in any
 * letter case gives true, and any other text, null included, gives false.
 */
package com.zenlatix.ds.client.common.model.field;

public class BooleanField extends Field {

    public BooleanField(String id) {
        this(id, false);
    }

    public BooleanField(String id, boolean value) {
        super(id, Boolean.valueOf(value));
    }

    public BooleanField(String id, boolean value, boolean supportsCopy) {
        super(id, Boolean.valueOf(value), supportsCopy);
    }

    public boolean getValue() {
        return ((Boolean) getValueObject()).booleanValue();
    }

    public void setValue(boolean value) {
        setValueObject(Boolean.valueOf(value));
    }

    public String getValueAsString() {
        return String.valueOf(getValue());
    }

    public void setValueByString(String value) {
        setValue(Boolean.parseBoolean(value));
    }
}
