/*
 * A record node that holds structured field models and carries four editable properties: name,
 * required flag, occurrence count and unlimited flag. Each property is stored in a field
 * registered with the container through addField. The typed add and contains overloads only narrow
 * the parent's methods to StructuredFieldModel. Its absolute path is the container path from the
 * first slash onward.
 */
package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.GID;

public class StructuredRecordModel extends GroupRecordModel implements FieldContainerModel {

    public static final String BASE_NAME = Messages.getString("StructuredRecordModel.0");

    /**
     * The name uses the NameField validator, so an empty or slash-containing name puts this field
     * in error status.
     */
    public StringField recordName = (StringField)addField(getNameFieldInstance("name"));
    /**
     * Backs isRequired and setRequired, and is registered under the key "required".
     */
    public BooleanField skip = (BooleanField)addField(new BooleanField("required"));
    public IntField occurrence = (IntField)addField(new IntField("occurrence"));
    public BooleanField unlimited = (BooleanField)addField(new BooleanField("unlimited"));

    public static StructuredRecordModel createStructuredRecord() {
        return new StructuredRecordModel();
    }

    public String toString() {
        return getName();
    }

    public void add(StructuredFieldModel field) throws Exception {
        super.add(field);
    }

    public void add(int index, StructuredFieldModel field) throws Exception {
        super.add(index, field);
    }

    public boolean contains(StructuredFieldModel field) {
        return super.contains(field);
    }

    public int getOccurrence() {
        return occurrence.getValue();
    }

    public void setOccurrence(int size) {
        occurrence.setValue(size);
    }

    public String getName() {
        return recordName.getValue();
    }

    public void setName(String recordName) {
        this.recordName.setValue(recordName);
    }

    public boolean isRequired() {
        return skip.getValue();
    }

    public void setRequired(boolean skip) {
        this.skip.setValue(skip);
    }

    public boolean isUnlimited() {
        return unlimited.getValue();
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited.setValue(unlimited);
    }

    public String getAbsolutePath() {
        String path = ClientModelUtil.getPathString(this);
        int slash = path.indexOf("/");
        // Keeps the slash. For a path string "Root/Rec/Field", slash is 4 and the result is
        // "/Rec/Field". With no slash, the whole string is returned.
        return (slash == -1) ? path : path.substring(slash);
    }

    public String getFieldLinkID() {
        // Each call asks GID.nextID again, and nothing is cached here.
        return GID.nextID();
    }
}
