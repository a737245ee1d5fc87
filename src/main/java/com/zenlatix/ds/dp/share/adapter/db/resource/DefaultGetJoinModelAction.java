package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.JoinModel;

/**
 * Joins a table on "left = right" as an outer join keeping the rows of the left (leftOuter) or
 * right side, in standard JOIN syntax.
 */
public class DefaultGetJoinModelAction {

	public JoinModel run(DBResourceImpl resource, String joinTableName, String leftTableColumn, String rightTableColumn,
			boolean leftOuter) throws Exception {
		return new JoinModel(joinTableName,
				createOuterJoinExpression(joinTableName, leftTableColumn, rightTableColumn, leftOuter), true);
	}

	protected String createInnerJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn) {
		if (joinTableName == null || leftTableColumn == null || rightTableColumn == null) {
			return ""; //$NON-NLS-1$
		}
		return leftTableColumn + " = " + rightTableColumn; //$NON-NLS-1$
	}

	/**
	 * The condition of an outer join; leftOuter keeps the rows of the left side (standard SQL
	 * names the side in the JOIN clause, so the condition is the inner one).
	 */
	protected String createOuterJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn,
			boolean leftOuter) {
		return createInnerJoinExpression(joinTableName, leftTableColumn, rightTableColumn);
	}
}
