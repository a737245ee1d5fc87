/*
 * Top node of a structured text model, holding group records and a plain name field set to a
 * localized default at construction. Unlike record names, its name has no NameField validation.
 * Its path is always "/".
 */
package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.field.StringField;

public class StructuredRootModel extends StructuredModel {

    private static final String ROOT_NAME = "name";

    private final StringField name = (StringField)addField(new StringField(ROOT_NAME));

    public StructuredRootModel() {
        setName(Messages.getString("StructuredRootModel.1"));
    }

    public String getName() {
        return name.getValue();
    }

    public void setName(String name) {
        this.name.setValue(name);
    }

    public String toString() {
        return getName();
    }

    public void add(GroupRecordModel record) throws Exception {
        super.add(record);
    }

    public void add(int index, GroupRecordModel record) throws Exception {
        super.add(index, record);
    }

    public String[] getColumnKeys() {
        // The root defines no columns, so callers must handle a null result.
        return null;
    }

    public String getAbsolutePath() {
        return "/";
    }
}
