/*
 * Models a named custom logic definition. Its name and comment are registered client-model fields,
 * while its logic mapping is a plain reference held outside the field set.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.StringField;

/**
 * A custom logic definition of the palette: a name, a comment and its logic mapping.
 */
public class CustomLogicDefinition extends ClientModel implements NamedClientModel {

	private final StringField name = (StringField) addField(new StringField("name"));
	/**
	 * Uses the same field id as a logic icon's comment field.
	 */
	private final StringField comment = (StringField) addField(new StringField(LogicIcon.FIELD_COMMENT));
	private LogicMapping mapping;

	public CustomLogicDefinition(String name, boolean global) {
		super(true);
		setName(name);
		// The global flag only chooses the kind of LogicMapping created first; setMapping can
		// later replace it with a mapping of either kind.
		this.mapping = new LogicMapping(global);
	}

	@Override
	public String getName() {
		return name.getValueAsString();
	}

	@Override
	public void setName(String text) {
		name.setValue(text);
	}

	public String getComment() {
		return comment.getValueAsString();
	}

	public void setComment(String text) {
		comment.setValue(text);
	}

	public LogicMapping getMapping() {
		return mapping;
	}

	public void setMapping(LogicMapping mapping) {
		this.mapping = mapping;
	}
}
