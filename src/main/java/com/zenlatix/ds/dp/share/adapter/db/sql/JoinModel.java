package com.zenlatix.ds.dp.share.adapter.db.sql;

/**
 * A join of a table to a query: the table, the join condition and whether the condition is
 * written in the WHERE clause (Oracle's (+) form) instead of a JOIN ... ON clause.
 */
public class JoinModel {

	private final String joinTableName;
	private final String expression;
	private final boolean outer;
	private boolean joinInWherePhrase;

	public JoinModel(String joinTableName, String expression, boolean outer) {
		this.joinTableName = joinTableName;
		this.expression = expression;
		this.outer = outer;
	}

	public String getJoinTableName() {
		return joinTableName;
	}

	public String getExpression() {
		return expression;
	}

	public boolean isJoinInWherePhrase() {
		return joinInWherePhrase;
	}

	public void setJoinInWherePhrase(boolean joinInWherePhrase) {
		this.joinInWherePhrase = joinInWherePhrase;
	}
}
