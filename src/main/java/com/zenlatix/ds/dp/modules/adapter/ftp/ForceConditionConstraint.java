/*
 * Defines the choice control for the force condition. It offers MODIFIED and EXISTANCE, the same
 * strings that ForceCondition.getForceCondition accepts.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

/**
 * 強制アップデート条件の式を表現します。
 * 
 */
class ForceConditionConstraint extends Multi {
	
	/**
	 * シリアルID。
	 */
	private static final long serialVersionUID = 1779231333652336559L;

	/**
	 * Constructor.
	 */
	ForceConditionConstraint(final boolean isForce) {
		setStyle(1);
		setLabel(Messages.getString("label.force.condition"));
		setRequired(false);
		// Whether the control is enabled follows the force flag passed in.
		setEnabled(isForce);
		setItems(new Item[] {
				new Item(PropertyConstants.FORCE_CONDITION_MODIFIED, 
						PropertyConstants.FORCE_CONDITION_MODIFIED_DISPLAY_STRING_SUPPLIER.get()),
						new Item(PropertyConstants.FORCE_CONDITION_EXISTANCE, 
								PropertyConstants.FORCE_CONDITION_EXISTANCE_DISPLAY_STRING_SUPPLIER.get())
		});
		// The display texts are fetched from their suppliers once, when the constraint is built,
		// so later message changes do not reach it.
		setDescription(PropertyConstants.DESC_FORCE_CONDITION_SUPPLIER.get());
		setShortcut("C");
		setInitialValue(PropertyConstants.FORCE_CONDITION_MODIFIED);
		setIndentDepth(1);
	}

}
