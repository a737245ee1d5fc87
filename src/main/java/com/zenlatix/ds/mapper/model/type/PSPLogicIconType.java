/*
 * A logic icon type that is refused in PSP mode.
 */
package com.zenlatix.ds.mapper.model.type;

import com.zenlatix.ds.mapper.model.Mapping;

public class PSPLogicIconType extends LogicIconType {

	PSPLogicIconType(String detail, String name, Class iconClass, String mainCategory, String subCategory,
			String information) {
		super(detail, name, iconClass, mainCategory, subCategory, information);
	}

	@Override
	public boolean canBeAdded(Mapping m) {
		// Short-circuits, so the base rule is only consulted outside PSP mode.
		return (!m.isPSPMode() && super.canBeAdded(m));
	}

}
