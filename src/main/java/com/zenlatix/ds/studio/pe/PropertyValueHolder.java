package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.dp.action.ActionResponse;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * One property of an adapter's property sheet as its editor sees it: the constraint that
 * describes it, its value as a field, and the action that the constraint runs on the server.
 */
public interface PropertyValueHolder {

	PropertyConstraint getConstraint();

	Field asField();

	/**
	 * Runs the property's action with the argument (such as a MethodInvocationParam) and tells the
	 * property event listeners the response.
	 */
	ActionResponse actionPerformed(Object argument) throws Exception;

	void addPropertyEventListener(PropertyEventListener listener);

	void removePropertyEventListener(PropertyEventListener listener);
}
