package com.zenlatix.ds.common.kernel.modules;

import java.io.Serializable;

/**
 * The places that use a global custom logic definition, and whether some are hidden because the
 * caller may not read them.
 */
public class GlobalCustomLogicReferrers implements Serializable {

	private static final long serialVersionUID = 1L;

	private final GlobalCustomLogicReferrer[] referrers;
	private final boolean inaccessibleDetected;

	public GlobalCustomLogicReferrers(GlobalCustomLogicReferrer[] referrers, boolean inaccessibleDetected) {
		this.referrers = referrers;
		this.inaccessibleDetected = inaccessibleDetected;
	}

	public GlobalCustomLogicReferrer[] getReferrers() {
		return referrers;
	}

	public boolean isInaccessibleDetected() {
		return inaccessibleDetected;
	}
}
