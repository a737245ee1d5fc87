package com.zenlatix.ds.client.common.model.field;

import java.util.ArrayList;
import java.util.List;

/**
 * A field holding a string array. As a string the elements are joined with commas; a comma or
 * backslash inside an element is escaped with a backslash.
 */
public class StringArrayField extends Field {

    public StringArrayField(String id) {
        super(id, new String[0]);
    }

    public String[] getValue() {
        return (String[]) getValueObject();
    }

    public void setValue(String[] value) {
        setValueObject(value);
    }

    public void setValueObject(Object newValue) {
        // Arrays compare by identity; a copy keeps later changes of the caller's array out.
        super.setValueObject(newValue == null ? new String[0] : ((String[]) newValue).clone());
    }

    public String getValueAsString() {
        StringBuilder sb = new StringBuilder();
        String[] values = getValue();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i].replace("\\", "\\\\").replace(",", "\\,"));
        }
        return sb.toString();
    }

    public void setValueByString(String value) {
        List<String> values = new ArrayList<String>();
        if (value != null && value.length() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '\\' && i + 1 < value.length()) {
                    sb.append(value.charAt(++i));
                } else if (c == ',') {
                    values.add(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(c);
                }
            }
            values.add(sb.toString());
        }
        setValue(values.toArray(new String[0]));
    }
}
