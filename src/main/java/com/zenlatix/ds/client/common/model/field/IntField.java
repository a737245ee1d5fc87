/*
 * Integer field that keeps its value boxed as an Integer in the Field base, with text conversion
 * for display and input.
 */
package com.zenlatix.ds.client.common.model.field;

public class IntField extends Field {

    public IntField(String id) {
        this(id, 0);
    }

    public IntField(String id, int value) {
        super(id, Integer.valueOf(value));
    }

    public IntField(String id, boolean supportsCopy) {
        super(id, Integer.valueOf(0), supportsCopy);
    }

    public int getValue() {
        return ((Integer) getValueObject()).intValue();
    }

    public void setValue(int value) {
        setValueObject(Integer.valueOf(value));
    }

    public String getValueAsString() {
        return String.valueOf(getValue());
    }

    public void setValueByString(String value) {
        // Trims before parsing, so " 42 " sets 42; non-numeric text throws NumberFormatException
        // and the value stays as it was.
        setValue(Integer.parseInt(value.trim()));
    }
}
