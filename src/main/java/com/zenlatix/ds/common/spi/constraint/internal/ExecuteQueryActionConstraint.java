package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * A button that runs a query with the given variables, as rows of name and value.
 */
public class ExecuteQueryActionConstraint extends ActionConstraint {

	private static final long serialVersionUID = 1L;

	private String query;
	private String[][] variables;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String[][] getVariables() {
		return variables;
	}

	public void setVariables(String[][] variables) {
		this.variables = variables;
	}
}
