/*
 * Defines the fixed set of adapter property keys as constants, each carrying the key name, a
 * required flag and a description from Messages. The private constructor means only these
 * constants exist, and toString returns the bare name, which callers use as the key when reading a
 * Properties object.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;

class PropertyKey {
    /**
     * Descriptions are read from Messages when the class is first loaded, and the constructor
     * rejects a null description.
     */
    static final PropertyKey DOMINO_SERVER =
            new PropertyKey("DOMINO_SERVER", false, Messages
                    .getString("prop.domino.server"));

    static final PropertyKey PRELOAD_LEVEL =
            new PropertyKey("PRELOAD_LEVEL", false, Messages
                    .getString("prop.key.preload.level"));

    static final PropertyKey VALIDATION =
            new PropertyKey("VALIDATION", true, Messages
                    .getString("prop.key.validation"));

    static final PropertyKey SELECT_METHOD =
            new PropertyKey("SELECT_METHOD", true, Messages
                    .getString("prop.select.method"));

    static final PropertyKey VIEW_NAME =
            new PropertyKey("VIEW_NAME", true, Messages.getString("prop.view.name"));

    static final PropertyKey NUMBER_OF_KEYS =
            new PropertyKey("NUMBER_OF_KEYS", false, Messages
                    .getString("prop.number.of.keys"));

    static final PropertyKey KEY_NAME =
            new PropertyKey("KEY_NAME", true, Messages.getString("prop.key.name"));

    static final PropertyKey VALUE =
            new PropertyKey("VALUE", true, Messages.getString("prop.value"));

    static final PropertyKey NOTES_FORMULA =
            new PropertyKey("NOTES_FORMULA", true, Messages
                    .getString("prop.notes.formula"));

    static final PropertyKey KEYWORD =
            new PropertyKey("KEYWORD", true, Messages.getString("prop.keyword"));

    static final PropertyKey RICHTEXT_TRANSLATION =
            new PropertyKey("RICHTEXT_TRANSLATION", true, Messages
                    .getString("prop.richtext.translation"));

    static final PropertyKey HTML_ENCODING =
            new PropertyKey("HTML_ENCODING", true, Messages
                    .getString("prop.richtext.translation"));

    static final PropertyKey MAX_DOCUMENTS =
            new PropertyKey("MAX_DOCUMENTS", false, Messages
                    .getString("prop.max.documents"));

    static final PropertyKey UPDATE_TYPE =
            new PropertyKey("UPDATE_TYPE", true, Messages
                    .getString("prop.update.type"));

    static final PropertyKey MATCH_WITH_PROPERTY =
            new PropertyKey("MATCH_WITH_PROPERTY", true, Messages
                    .getString("prop.match.with.property"));

    /**
     * LotusNotesHelperHandler reads this key both through PropertyUtil and by its toString value,
     * so the name must stay equal to the Properties key.
     */
    static final PropertyKey DB_FILENAME =
            new PropertyKey("DB_FILENAME", true, Messages
                    .getString("prop.db.filename"));

    static final PropertyKey FORM_NAME =
            new PropertyKey("FORM_NAME", true, Messages
                    .getString("prop.form.name"));

    private final String name;

    private final boolean required;

    private final String desc;

    /**
     * Returns the name given to the constructor, so PropertyKey.DB_FILENAME.toString() yields
     * DB_FILENAME for Properties lookups.
     */
    @Override
    public String toString() {
        return this.name;
    }

    String getDescription() {
        return this.desc;
    }

    /**
     * PreLoadLevelProperty reads this to set whether its choice is required.
     */
    boolean isRequired() {
        return this.required;
    }

    private PropertyKey(String name, boolean required, String desc) {
        Assert.notNull(name, "name");
        Assert.notNull(desc, "desc");
        this.name = name;
        this.required = required;
        this.desc = desc;
    }
}
