package com.zenlatix.ds.common.fw;

/**
 * Date patterns shared by the data written and read by the adapters.
 */
public final class DateFormatConstants {

	/** How dates are written as text, the same form table data uses. */
	public static final String RENDERING_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"; //$NON-NLS-1$

	private DateFormatConstants() {
	}
}
