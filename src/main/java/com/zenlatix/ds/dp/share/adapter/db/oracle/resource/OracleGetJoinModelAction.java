/*
 * Produces join conditions written in the old-style outer join notation with "(+)". run takes the
 * model built by the base action and marks the join as belonging in the WHERE clause. The two
 * expression builders supply "left = right" conditions, and for outer joins they append "(+)" to
 * the side whose rows may be missing. The base action is expected to call these builders while it
 * assembles the model.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetJoinModelAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.JoinModel;

public class OracleGetJoinModelAction extends DefaultGetJoinModelAction {

    /** Oracle JoinExpression "(+)". */
    protected static final String ORACLE_OUTER_JOIN_SIGN = "(+)"; //$NON-NLS-1$

    /**
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetJoinModelAction#run(
     *      com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl, java.lang.String,
     *      java.lang.String, java.lang.String, boolean)
     */
    @Override
    public JoinModel run(DBResourceImpl resource, String joinTableName, String leftTableColumn,
            String rightTableColumn, boolean leftOuter) throws Exception {

        JoinModel model = super.run(resource, joinTableName, leftTableColumn, rightTableColumn,
                leftOuter);
        // The "(+)" notation is a plain WHERE condition rather than a JOIN ... ON clause, so the
        // model is always flagged for WHERE placement, whatever the join kind.
        model.setJoinInWherePhrase(true);
        return model;
    }

    /**
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetJoinModelAction#
     *      createInnerJoinExpression(java.lang.String, java.lang.String, java.lang.String)
     */
    protected String createInnerJoinExpression(String joinTableName, String leftTableColumn,
            String rightTableColumn) {

        // Any null argument gives an empty expression; joinTableName is checked but not otherwise
        // used in the text.
        if (joinTableName == null || leftTableColumn == null || rightTableColumn == null) {
            return ""; //$NON-NLS-1$
        }

        StringBuffer buffer = new StringBuffer(64);
        buffer.append(leftTableColumn);
        buffer.append(" ");
        buffer.append("=");
        buffer.append(" ");
        buffer.append(rightTableColumn);
        return buffer.toString();
    }

    /**
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetJoinModelAction#
     *      createOuterJoinExpression(java.lang.String, java.lang.String, java.lang.String, boolean)
     */
    protected String createOuterJoinExpression(String joinTableName, String leftTableColumn,
            String rightTableColumn, boolean leftOuter) {

        if (joinTableName == null || leftTableColumn == null || rightTableColumn == null) {
            return ""; //$NON-NLS-1$
        }

        // For columns "A.ID" and "B.ID", leftOuter true gives "A.ID = B.ID(+)" and false gives
        // "A.ID(+) = B.ID"; the marker goes on the optional side.
        StringBuffer buffer = new StringBuffer(64);
        buffer.append(leftTableColumn);
        if (!leftOuter) {
            // rightOuter.
            buffer.append(ORACLE_OUTER_JOIN_SIGN);
        }

        buffer.append(" ");
        buffer.append("=");
        buffer.append(" ");

        buffer.append(rightTableColumn);
        if (leftOuter) {
            // leftOuter.
            buffer.append(ORACLE_OUTER_JOIN_SIGN);
        }

        return buffer.toString();
    }
}
