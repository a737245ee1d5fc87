package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.script.model.Variable;

/**
 * A script variable in the designer. Its comment and whether an input is required are kept in the
 * script's attributes "variable.NAME.comment" and "variable.NAME.required".
 */
public class VariableModel {

	private final Variable variable;

	private final Attributes scriptAttributes;

	VariableModel(Variable variable, Attributes scriptAttributes) {
		this.variable = variable;
		this.scriptAttributes = scriptAttributes;
	}

	public String getName() {
		return variable.getName();
	}

	public String getTypeDisplayName() {
		return variable.getType().getDisplayName();
	}

	public boolean isInputParam() {
		return variable.isInputParam();
	}

	public boolean getInputParamRequired() {
		return scriptAttributes.getBoolean("variable." + getName() + ".required", false); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isOutputParam() {
		return variable.isOutputParam();
	}

	public String getRuntimeInitialValue() {
		return variable.getInitialValue();
	}

	public String getComment() {
		return scriptAttributes.getString("variable." + getName() + ".comment"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
