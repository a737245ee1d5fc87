/*
 * Exposes log4j's protected Logger constructor so events can carry a category name.
 */
package com.zenlatix.ds.kernel.modules.mgr.logging;

import org.apache.log4j.Logger;

/**
 * Logger wrapper class.
 */
class SimpleLogger extends Logger {
	SimpleLogger(String name) {
		super(name);
	}
}
