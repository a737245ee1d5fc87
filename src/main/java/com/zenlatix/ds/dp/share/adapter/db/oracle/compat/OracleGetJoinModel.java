package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetJoinModel;
import com.zenlatix.ds.dp.share.adapter.db.compat.JoinModel;

/**
 * This class represents Model for Oracle outer join.
 */
public class OracleGetJoinModel extends DefaultGetJoinModel
{
	/**
	 * Charactor string for outer join.
	 */
	protected static final String ORACLE_OUTER_JOIN_SIGN = "(+)";

    public OracleGetJoinModel()
    {
    }

    /**
     * Get join model
     * 
     * @param actionHolder Action holder
     * @param joinTable join table
     * @param leftColumn left column
     * @param rightColumn right column
     * @param isLeftOuterJoin outer join flag
     * @return join model
     * @throws Exception exception
     */
    public JoinModel run(ActionHolder actionHolder, String joinTable, String leftColumn, String rightColumn, boolean isLeftOuterJoin) throws Exception
    {
    	JoinModel	joinModel	= super.run( actionHolder, joinTable, leftColumn, rightColumn, isLeftOuterJoin );

    	/* set Oracle join flag */
    	joinModel.setJoinInWherePhrase( true );

    	// The flag is set for inner and outer joins alike, because the (+) markers built below
    	// only work inside a WHERE condition, not in an ON clause.
    	return joinModel;
    }

	/**
	 * Create inner join expression.
	 * 
	 * @param joinTable
	 *            join table
	 * @param leftColumn
	 *            left column
	 * @param rightColumn
	 *            right column name
	 * @return inner join expression
	 */
    protected String createInnerJoinExpression(String joinTable, String leftColumn, String rightColumn)
    {
		// If any argument is null, the result is an empty expression rather than an exception.
		// joinTable is checked here but never appears in the text.
		if( joinTable == null || leftColumn == null || rightColumn == null ){
			return "";
		}

		StringBuffer result	= new StringBuffer( 64 );

		// Gives "left = right", for example "A.ID = B.ID".
		result.append( leftColumn );
		result.append( " " );
		result.append( "=" );
		result.append( " " );
		result.append( rightColumn );

		return result.toString();
	}

	/**
	 * Create outer join expression for Oracle.
	 * 
	 * @param joinTable
	 *            join table
	 * @param leftColumn
	 *            left column
	 * @param rightColumn
	 *            right column name
	 * @param leftOuter
	 *            left outer join
	 * @return created outer join expression
	 */
	protected String createOuterJoinExpression(String joinTable, String leftColumn, String rightColumn, boolean leftOuter)
	{
		// Same null rule as the inner form: any null argument gives "".
		if( joinTable == null || leftColumn == null || rightColumn == null ){
			return "";
		}

		/* LEFT OUTER JOIN */
		/*  left "=" right(+) */
		/* RIGHT OUTER JOIN */
		/*  left(+) "=" right */

		StringBuffer result	= new StringBuffer( 64 );

		// With "A.ID" and "B.ID", leftOuter true gives "A.ID = B.ID(+)" and false gives "A.ID(+) =
		// B.ID". The marker goes on the side whose rows may be missing.
		result.append( leftColumn );
		if( !leftOuter )		/* RIGHT OUTER JOIN */
		{
			result.append( ORACLE_OUTER_JOIN_SIGN );
		}
		result.append( " " );
		result.append( "=" );
		result.append( " " );
		result.append( rightColumn );
		if( leftOuter )			/* LEFT OUTER JOIN */
		{
			result.append( ORACLE_OUTER_JOIN_SIGN );
		}

		return result.toString();
	}
}
