/*
 * Base for the named nodes of a structured text model. Subclasses supply column keys and an
 * absolute path, and build their name field through getNameFieldInstance. The nested NameField is
 * a string field that starts in the empty-name error status. Its validator rejects null, blank or
 * slash-containing names before deferring to the inherited check.
 */
package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;

public abstract class StructuredModel extends ClientContainerModel implements NamedClientModel {
    public static final String TYPE_FIXED_LENGTH = "fixedLength";
    public static final String TYPE_VARIABLE_LENGTH = "variableLength";

    /**
     * Characters a name may not contain. The validator scans against this array, and the error
     * message lists its contents joined with no separator, so adding a character here changes
     * both.
     */
    private static final char[] INVALID_CHARS = new char[] { '/' };

    private static final Status STATUS_EMPTY_NAME = new Status(Status.ERROR, Messages.getString("StructuredModel.2"));

    /**
     * Hook that lets subclasses substitute their own NameField. StructuredRecordModel calls it
     * from a field initializer, so an override runs before the overriding subclass's own fields
     * are set.
     */
    protected NameField getNameFieldInstance(String dispName) {
        return new NameField(dispName);
    }

    public abstract String[] getColumnKeys();

    public abstract String getAbsolutePath();

    /**
     * Name field that rejects empty names and names containing any of the invalid characters.
     */
    protected static class NameField extends StringField {

        NameField(String dispName) {
            super(dispName);
            // Starts in error, so a field never given a value reports the empty-name status.
            setStatus(STATUS_EMPTY_NAME);
            addFieldValueValidator(new FieldValueValidator() {
                public Status validate(Object newValue) {
                    String newStrValue = (String) newValue;
                    // Whitespace-only names count as empty: for example, "  " trims to "" and
                    // fails. A value that is not a String fails the cast above.
                    if (newStrValue == null || newStrValue.trim().equals("")) {
                        return STATUS_EMPTY_NAME;
                    }
                    if (containsInvalidChar(newStrValue)) {
                        // The message text from the key is followed by every invalid character,
                        // which here is just "/".
                        return new Status(Status.ERROR, Messages.getString("StructuredModel.4") + getInvalidCharString());
                    }
                    return super.validate(newValue);
                }
            });
        }

        private String getInvalidCharString() {
            StringBuilder sb = new StringBuilder();
            for (char c : INVALID_CHARS) {
                sb.append(c);
            }
            return sb.toString();
        }

        private boolean containsInvalidChar(String strValue) {
            // Nested scan that returns on the first character matching any invalid one. For
            // example, "a/b" stops at index 1.
            for (char ch : strValue.toCharArray()) {
                for (char nc : INVALID_CHARS) {
                    if (ch == nc) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
