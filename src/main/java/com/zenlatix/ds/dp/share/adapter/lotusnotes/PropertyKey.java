/*
 * Describes each adapter property as three message-resource keys plus a required flag; the label,
 * description and shortcut are fetched through Messages on every getter call. Because the
 * constructor is private, the constants below are the only instances, and each is built from one
 * "prop.<name>" stem. toString turns the label key back into the property's name.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;

public class PropertyKey {
    /**
     * The three keys are checked with Assert.notNull in the constructor; the getters resolve them
     * each time and cache no text.
     */
    private final String labelKey;
    private final boolean required;
    private final String descKey;
    private final String shortcutKey;

    public String getLabel() {
        return Messages.getString(labelKey);
    }

    public String getDescription() {
        return Messages.getString(descKey);
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * The shortcut is itself a message lookup rather than a fixed letter, unlike the hard-coded
     * shortcuts in OperationConnectionUtil.
     */
    public String getShortcut() {
        return Messages.getString(shortcutKey);
    }

    /**
     * The property name that PropertyUtil reads, taken from the label key: "prop.view.name.label"
     * gives VIEW_NAME.
     */
    @Override
    public String toString() {
        // This needs every label key to start with "prop." and end with ".label"; a key shorter
        // than both together makes substring throw. Locale.ENGLISH keeps the uppercasing
        // independent of the default locale. Example: "prop.number.of.keys.label" trims to
        // "number.of.keys", and each dot becomes an underscore.
        return labelKey.substring("prop.".length(), labelKey.length() - ".label".length()).replace('.', '_').toUpperCase(java.util.Locale.ENGLISH);
    }

    /**
     * Only the three message keys are checked; required is a primitive and cannot be null.
     */
    private PropertyKey(String labelKey, boolean required, String descKey, String shortcutKey) {
        Assert.notNull(labelKey, "labelKey");
        Assert.notNull(descKey, "descKey");
        Assert.notNull(shortcutKey, "shortcutKey");
        this.labelKey = labelKey;
        this.required = required;
        this.descKey = descKey;
        this.shortcutKey = shortcutKey;
    }
    /**
     * The four keys of each constant share one stem and differ only in their suffix; the required
     * flag is the one value set separately.
     */
    public static final PropertyKey ACCESS_POINT = new PropertyKey("prop.access.point.label", false, "prop.access.point.desc", "prop.access.point.shortcut");
    public static final PropertyKey DOMINO_SERVER = new PropertyKey("prop.domino.server.label", false, "prop.domino.server.desc", "prop.domino.server.shortcut");
    public static final PropertyKey PRELOAD_LEVEL = new PropertyKey("prop.preload.level.label", false, "prop.preload.level.desc", "prop.preload.level.shortcut");
    public static final PropertyKey VALIDATION = new PropertyKey("prop.validation.label", false, "prop.validation.desc", "prop.validation.shortcut");
    /**
     * Required properties start here. The optional ones are ACCESS_POINT through VALIDATION, plus
     * NUMBER_OF_KEYS, MAX_DOCUMENTS, DB_FILENAME and SEPARATOR_CHAR.
     */
    public static final PropertyKey RICHTEXT_TRANSLATION = new PropertyKey("prop.richtext.translation.label", true, "prop.richtext.translation.desc", "prop.richtext.translation.shortcut");
    public static final PropertyKey HTML_ENCODING = new PropertyKey("prop.html.encoding.label", true, "prop.html.encoding.desc", "prop.html.encoding.shortcut");
    public static final PropertyKey SELECT_METHOD = new PropertyKey("prop.select.method.label", true, "prop.select.method.desc", "prop.select.method.shortcut");
    public static final PropertyKey VIEW_NAME = new PropertyKey("prop.view.name.label", true, "prop.view.name.desc", "prop.view.name.shortcut");
    public static final PropertyKey NUMBER_OF_KEYS = new PropertyKey("prop.number.of.keys.label", false, "prop.number.of.keys.desc", "prop.number.of.keys.shortcut");
    public static final PropertyKey KEY_NAME = new PropertyKey("prop.key.name.label", true, "prop.key.name.desc", "prop.key.name.shortcut");
    public static final PropertyKey VALUE = new PropertyKey("prop.value.label", true, "prop.value.desc", "prop.value.shortcut");
    public static final PropertyKey NOTES_FORMULA = new PropertyKey("prop.notes.formula.label", true, "prop.notes.formula.desc", "prop.notes.formula.shortcut");
    public static final PropertyKey KEYWORD = new PropertyKey("prop.keyword.label", true, "prop.keyword.desc", "prop.keyword.shortcut");
    public static final PropertyKey MAX_DOCUMENTS = new PropertyKey("prop.max.documents.label", false, "prop.max.documents.desc", "prop.max.documents.shortcut");
    public static final PropertyKey UPDATE_TYPE = new PropertyKey("prop.update.type.label", true, "prop.update.type.desc", "prop.update.type.shortcut");
    public static final PropertyKey MATCH_WITH_PROPERTY = new PropertyKey("prop.match.with.property.label", true, "prop.match.with.property.desc", "prop.match.with.property.shortcut");
    /**
     * toString gives DB_FILENAME here, because the stem holds no dot between "file" and "name".
     */
    public static final PropertyKey DB_FILENAME = new PropertyKey("prop.db.filename.label", false, "prop.db.filename.desc", "prop.db.filename.shortcut");
    public static final PropertyKey FORM_NAME = new PropertyKey("prop.form.name.label", true, "prop.form.name.desc", "prop.form.name.shortcut");
    public static final PropertyKey SEPARATOR_CHAR = new PropertyKey("prop.separator.char.label", false, "prop.separator.char.desc", "prop.separator.char.shortcut");
    public static final PropertyKey ATTACHMENT_DROP = new PropertyKey("prop.attachment.drop.label", true, "prop.attachment.drop.desc", "prop.attachment.drop.shortcut");
    public static final PropertyKey ATTACHMENT_DIRECTORY = new PropertyKey("prop.attachment.directory.label", true, "prop.attachment.directory.desc", "prop.attachment.directory.shortcut");
}
