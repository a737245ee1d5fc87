package com.zenlatix.ds.common.dp.constraint.internal;

/**
 * The connect-test button under its older name.
 */
public class ConnectTestAction extends com.zenlatix.ds.common.dp.constraint.ActionConstraint {

	private static final long serialVersionUID = 1L;
}
