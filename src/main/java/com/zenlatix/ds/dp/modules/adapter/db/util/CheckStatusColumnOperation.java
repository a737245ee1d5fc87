/*
 * Checks whether a table holds any row whose key column equals one of a configured set of values,
 * and reports the answer as a Boolean under STATUS_COLUMN_CHANGED. execute picks a path by
 * resource type: a generic database resource runs the query through a statement and result, while
 * a Dr.Sum EA connection resource uses a prepared statement and cursor. Both paths build the same
 * SQL text from the TABLE_NAME, KEY_COLUMN and VALUE_COLUMN settings, read from the configuration
 * on every call. The input map passed to execute is not read.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.HashMap;
import java.util.Map;

public class CheckStatusColumnOperation implements Operation
{
	/**
	 * Either a DBResource or a DrsumConnectionResource; any other kind makes execute throw.
	 */
	private final Resource resource;
	private final OperationConfiguration conf;
	
	public CheckStatusColumnOperation(Resource resource, OperationConfiguration conf)
	{
		this.resource = resource;
		this.conf = conf;
	}
	
	/**
	 * DBResource is tested first, so a resource of both types takes the database path.
	 */
	public Map execute(Map data) throws Exception
	{
		if (resource instanceof DBResource)
		{
			return executeByDBResource();
		}
		if (resource instanceof DrsumConnectionResource)
		{
			return executeByDrSumResource();
		}
		throw new IllegalStateException("Specified resource is neither database resource nor Dr.Sum EA resource." + resource);
	}
	/**
	 * Opens its own connection from the resource and closes result, statement and connection in
	 * that order through nested finally blocks, even when the query throws.
	 */
	private Map executeByDBResource() throws Exception
	{
		DBConnection conn = null;
		try{
			conn = ((DBResource)resource).getConnection();
			DBStatement statement = null;
			try{
				statement = conn.createStatement();
				DBResult result = null;
				try{
					final String tableName = conf.getValue(CheckStatusColumnOperationFactory.KEY_TABLE_NAME).toString();
					final String keyColumn = conf.getValue(CheckStatusColumnOperationFactory.KEY_KEY_COLUMN).toString();
					// VALUE_COLUMN holds a comma-separated list of values, not a column name; each
					// value is compared with the key column.
					final String valueColumn = conf.getValue(CheckStatusColumnOperationFactory.KEY_VALUE_COLUMN).toString();
					final StringBuilder queryBuilder = new StringBuilder();
					queryBuilder.append("SELECT ");
					queryBuilder.append(keyColumn);
					queryBuilder.append(" FROM ");
					queryBuilder.append(tableName);
					queryBuilder.append(" WHERE ");
					int i = 0;
					// Builds one equality test per value, joined by OR; e.g. table T, key STATUS
					// and values "1,2" give SELECT STATUS FROM T WHERE STATUS=1 OR STATUS=2.
					// Values go in verbatim, so text values must carry their own SQL quotes.
					for(String value : valueColumn.split(","))
					{
						if(i != 0)
						{
							queryBuilder.append(" OR ");
						}
						queryBuilder.append(keyColumn);
						queryBuilder.append("=");
						queryBuilder.append(value);
						i++;
					}
					result = statement.executeQuery(queryBuilder.toString());
					// Only the first row is probed: one matching row is enough to report true, and
					// none reports false.
					final boolean statusColumnChanged = result.next();

					Map ret = new HashMap();
					ret.put(CheckStatusColumnOperationFactory.KEY_STATUS_COLUMN_CHANGED, statusColumnChanged);
					return ret;
				}finally{
					if(result != null) 
					{
						result.close();
						result = null;
					}
				}
			}finally{
				if(statement != null)
				{
					statement.close();
					statement = null;
				}
			}
		}finally{
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
		}
	}
	/**
	 * Takes the connection held by the resource instead of opening one, and closes only the cursor
	 * and prepared statement it creates.
	 */
	private Map executeByDrSumResource() throws Exception
	{
		final DrsumConnectionResource drsumResource = (DrsumConnectionResource)resource;
		final DbiConnectionExWrapper conn = drsumResource.getDbiConnectionEx();
		DbiPreparedExWrapper statement = null;
		try{
			DbiCursorExWrapper cursor = null;
			try{
				final String tableName = conf.getValue(CheckStatusColumnOperationFactory.KEY_TABLE_NAME).toString();
				final String keyColumn = conf.getValue(CheckStatusColumnOperationFactory.KEY_KEY_COLUMN).toString();
				final String valueColumn = conf.getValue(CheckStatusColumnOperationFactory.KEY_VALUE_COLUMN).toString();
				final StringBuilder queryBuilder = new StringBuilder();
				queryBuilder.append("SELECT ");
				queryBuilder.append(keyColumn);
				queryBuilder.append(" FROM ");
				queryBuilder.append(tableName);
				queryBuilder.append(" WHERE ");
				int i = 0;
				// Same query text as the database path; see the example there.
				for(String value : valueColumn.split(","))
				{
					if(i != 0)
					{
						queryBuilder.append(" OR ");
					}
					queryBuilder.append(keyColumn);
					queryBuilder.append("=");
					queryBuilder.append(value);
					i++;
				}
				statement = conn.preparedEx(queryBuilder.toString());
				cursor = statement.executeQuery();
				// The cursor's record count stands in for the row probe of the database path; any
				// positive count reports true.
				final boolean statusColumnChanged = cursor.getRecordCount() > 0;

				Map ret = new HashMap();
				ret.put(CheckStatusColumnOperationFactory.KEY_STATUS_COLUMN_CHANGED, statusColumnChanged);
				return ret;
				}finally{
				if(cursor != null) 
				{
					cursor.close();
				}
			}
		}finally{
			if(statement != null)
			{
				statement.close();
			}
		}
	}
	
	public void destroy() throws Exception
	{
		// do nothing
	}
}
