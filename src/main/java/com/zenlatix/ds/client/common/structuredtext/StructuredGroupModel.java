/*
 * Models a group in a structured-text definition: a named container of records whose occurrence,
 * required and unlimited settings are stored as named fields. Instances come only from
 * createStructuredGroup, and the add overloads declared here take records. The exporter reads
 * these fields by name and writes an empty occurrence column when unlimited is true.
 */
package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;

public class StructuredGroupModel extends GroupRecordModel {
  public static final String BASE_NAME = Messages.getString("StructuredGroupModel.0");//$NON-NLS-1$


  /**
   * The fields are public and also registered with addField, so direct access and getField by name
   * reach the same objects.
   */
  public StringField groupName = (StringField) addField(getNameFieldInstance("name")); //$NON-NLS-1$
  public IntField occurrence = (IntField) addField(new IntField ("occurrence")); //$NON-NLS-1$
  public BooleanField required = (BooleanField) addField(new BooleanField("required")); //$NON-NLS-1$
  public BooleanField unlimited = (BooleanField) addField(new BooleanField("unlimited")); //$NON-NLS-1$

  /**
   * The constructor is private, so createStructuredGroup is the only way to make a group.
   */
  private StructuredGroupModel() {
  }

  public static StructuredGroupModel createStructuredGroup() {
    return new StructuredGroupModel();
  }

  public String toString() {
    return getName();
  }

  public void add(StructuredRecordModel model) throws Exception {
    super.add(model);
  }

  public void add(int index, StructuredRecordModel model) throws Exception {
    super.add(index, model);
  }

  public String getName() {
    return groupName.getValue();
  }

  public void setName(String groupName) {
    this.groupName.setValue(groupName);
  }

  public int getOccurrence() {
    return occurrence.getValue();
  }

  public void setOccurrence(int occurrence) {
    this.occurrence.setValue(occurrence);
  }

  public boolean isRequired() {
    return required.getValue();
  }

  public void setRequired(boolean required) {
    this.required.setValue(required);
  }

  /**
   * When true, the exported occurrence column is left empty whatever the occurrence value is.
   */
  public boolean isUnlimited() {
    return unlimited.getValue();
  }

  public void setUnlimited(boolean unlimited) {
    this.unlimited.setValue(unlimited);
  }

  /**
   * Same path trimming as StructuredFieldModel.getAbsolutePath: the part before the first '/' is
   * dropped, and a path with no slash is returned whole.
   */
  public String getAbsolutePath() {
    String path = ClientModelUtil.getPathString(this);
    int slashIndex = path.indexOf("/");
    return slashIndex == -1 ? path : path.substring(slashIndex);
  }
}
