/*
 * Defines the select-method property as a choice among three localized values: view, Notes formula
 * and full-text search. Its label, required flag and description come from the SELECT_METHOD
 * property key.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.spi.constraint.Multi;

public class DocumentSelectProperty extends Multi
{
    private final NotesDatabaseMetaData dbMeta;

    /**
     * GetData matches stored property values against these exact strings, so the localized text is
     * what identifies each method.
     */
    public static final String WITH_VIEW = Messages.getString("prop.value.select.with.view");

    public static final String WITH_NOTES_FORMULA = Messages.getString("prop.value.select.with.notes.formula");

    public static final String WITH_FULL_TEXT_SEARCH = Messages.getString("prop.value.select.with.full.text.search");

    DocumentSelectProperty(NotesDatabaseMetaData dbMeta)
    {
        super(new String[] { WITH_VIEW, WITH_NOTES_FORMULA, WITH_FULL_TEXT_SEARCH });

        super.setLabel(PropertyKey.SELECT_METHOD.toString());
        super.setRequired(PropertyKey.SELECT_METHOD.isRequired());
        super.setDescription(PropertyKey.SELECT_METHOD.getDescription());
        this.dbMeta = dbMeta;
    }
}
