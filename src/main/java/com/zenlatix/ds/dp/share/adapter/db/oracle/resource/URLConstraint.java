package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

/**
 * The URL field of the Oracle resources: the shared URL field of the database resources.
 */
public class URLConstraint extends com.zenlatix.ds.dp.share.adapter.db.resource.constraint.URLConstraint {

	private static final long serialVersionUID = 1L;
}
