package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.StringField;

/**
 * An icon that calls a custom logic definition, kept by its id in the definitionId field.
 */
public class CustomLogicIcon extends LogicIcon {

	private final StringField definitionId = (StringField) addField(new StringField(MappingDocumentUtil.DEFINITION_ID));
	private CustomLogicDefinition definition;

	public CustomLogicIcon() {
	}

	public CustomLogicIcon(CustomLogicDefinition definition) {
		this.definition = definition;
		setDefinitionId(definition.getID());
	}

	public CustomLogicDefinition getDefinition() {
		return definition;
	}

	public String getDefinitionId() {
		return definitionId.getValueAsString();
	}

	public void setDefinitionId(String id) {
		definitionId.setValue(id);
	}

	/**
	 * Whether changes of the definition's input handlers are passed on to this icon.
	 */
	protected boolean isHandlerListenerActivated() {
		return false;
	}
}
