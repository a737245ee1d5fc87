package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.JoinModel;

/**
 * Joins a table on "left = right" with standard JOIN syntax; a left or right outer join keeps the
 * rows of that side.
 */
public class DefaultGetJoinModelAction {

	public JoinModel run(DBResourceImpl resource, String joinTableName, String leftTableColumn, String rightTableColumn,
			boolean leftOuter) throws Exception {
		return new JoinModel(joinTableName, createInnerJoinExpression(joinTableName, leftTableColumn, rightTableColumn), false);
	}

	/**
	 * An outer join of the table; leftOuter keeps the rows of the left side.
	 */
	public JoinModel runOuter(DBResourceImpl resource, String joinTableName, String leftTableColumn, String rightTableColumn,
			boolean leftOuter) throws Exception {
		return new JoinModel(joinTableName, createOuterJoinExpression(joinTableName, leftTableColumn, rightTableColumn, leftOuter),
				true);
	}

	protected String createInnerJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn) {
		if (joinTableName == null || leftTableColumn == null || rightTableColumn == null) {
			return ""; //$NON-NLS-1$
		}
		return leftTableColumn + " = " + rightTableColumn; //$NON-NLS-1$
	}

	protected String createOuterJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn,
			boolean leftOuter) {
		return createInnerJoinExpression(joinTableName, leftTableColumn, rightTableColumn);
	}
}
