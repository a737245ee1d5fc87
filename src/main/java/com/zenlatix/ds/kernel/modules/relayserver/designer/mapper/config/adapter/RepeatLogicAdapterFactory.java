/*
 * Adapts repeat logic icons from the mapper model to LogicIconConstraintDefinition. The
 * constructor registers the icon class with that single adapter type, and getAdapter returns a new
 * definition for it and null for any other type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class RepeatLogicAdapterFactory extends AdapterFactory {

	public RepeatLogicAdapterFactory() {
		super(CoreFunctionIcon.RepeatIcon.class, new Class[]{LogicIconConstraintDefinition.class});
	}

	public Object getAdapter(Object o, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			return new LogicIconConstraintDefinition();
		}
		return null;
	}
}
