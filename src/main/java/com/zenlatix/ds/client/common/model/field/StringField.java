/*
 * Gives a field a text value: constructors without a value start it as the empty string, and the
 * string-named getters and setters all go through the Field base's value object, with an optional
 * copy flag passed on unchanged.
 */
package com.zenlatix.ds.client.common.model.field;

public class StringField extends Field
{

    public StringField(String id)
    {
        super(id, "");
    }

    public StringField(String id, String value)
    {
        super(id, value);
    }

    public StringField(String id, boolean supportsCopy)
    {
        super(id, "", supportsCopy);
    }

    public StringField(String id, String value, boolean supportsCopy)
    {
        super(id, value, supportsCopy);
    }

    public String getValueAsString()
    {
        return getValue();
    }

    public void setValueByString(String value)
    {
        setValue(value);
    }

    public void setValue(String stringValue)
    {
        setValueObject(stringValue);
    }

    public String getValue()
    {
        // The cast assumes the stored object is a String, so getValue throws ClassCastException if
        // something else was stored through the base class.
        return (String)getValueObject();
    }
}
