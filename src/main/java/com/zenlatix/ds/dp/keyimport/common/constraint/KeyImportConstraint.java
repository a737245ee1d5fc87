package com.zenlatix.ds.dp.keyimport.common.constraint;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * The key import button of an adapter's property sheet: it imports a certificate and its private
 * key under an alias, through the actions newImport and overwriteImport of the adapter.
 */
public class KeyImportConstraint extends ActionConstraint {

	private static final long serialVersionUID = 1L;

	private String alias;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
