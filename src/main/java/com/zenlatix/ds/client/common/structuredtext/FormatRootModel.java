/*
 * Root model of a record format. It stores its name in a StringField child field and accepts
 * structured field models as children, passing both add methods on to ClientContainerModel.
 */
package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.GID;

/**
 * 포맷(레코드 정의 XML) 자체를 추상화 한다.
 *
 */
public class FormatRootModel extends ClientContainerModel implements
		NamedClientModel, FieldContainerModel {
	private static final String FORMAT_ROOT_NAME = "FORMAT_ROOT_NAME"; //$NON-NLS-1$

	private final StringField name;

	public FormatRootModel() {
		super();
		// name keeps the StringField returned by addField, so getName and setName read and write
		// that field.
		this.name = (StringField) this.addField(new StringField(FORMAT_ROOT_NAME));

		// The default name comes from the message bundle key FormatRootModel.1.
		this.setName(Messages.getString("FormatRootModel.1")); //$NON-NLS-1$
	}

	// NamedClientModel
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.client.common.model.NamedClientModel#getName()
	 */
	public String getName() {
		return this.name.getValue();
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.client.common.model.NamedClientModel#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name.setValue(name);
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see com.zenlatix.ds.client.common.model.ClientModel#toString()
	 */
	public String toString() {
		return this.getName();
	}
	
	public void add(StructuredFieldModel model) throws Exception {
		super.add(model);
	}
	
	public void add(int index, StructuredFieldModel model) throws Exception {
		super.add(index, model);
	}
	
	public String getFieldLinkID() {
		// No ID is stored; each call returns whatever GID.nextID() gives.
		return GID.nextID();
	}

}
