package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * The connect-test button of a resource.
 */
public class ConnectTestAction extends ActionConstraint {

	private static final long serialVersionUID = 1L;
}
