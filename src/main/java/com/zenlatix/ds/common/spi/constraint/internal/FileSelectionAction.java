package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * A button that opens a file chooser.
 */
public class FileSelectionAction extends ActionConstraint {

	private static final long serialVersionUID = 1L;
}
