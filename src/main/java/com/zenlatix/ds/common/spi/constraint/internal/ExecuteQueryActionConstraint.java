package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

import java.util.Map;

/**
 * A button that runs a query with the given variables.
 */
public class ExecuteQueryActionConstraint extends ActionConstraint {

	private static final long serialVersionUID = 1L;

	private String query;
	private Map variables;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public Map getVariables() {
		return variables;
	}

	public void setVariables(Map variables) {
		this.variables = variables;
	}
}
