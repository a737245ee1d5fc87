/*
 * Holds one logger for this package, created once from the resource manager under the designer's
 * log name.
 */
package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

	private static final LogAPI DESIGNER = ResourceManager.getInstance().createLogAPI("dataspider.designer"); //$NON-NLS-1$

	private Res() {
	}

	static LogAPI designer() {
		return DESIGNER;
	}
}
