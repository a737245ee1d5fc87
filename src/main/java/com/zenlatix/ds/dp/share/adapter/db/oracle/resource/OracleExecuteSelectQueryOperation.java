/*
 * Runs a select query once per input row when input columns are set: the query's ?{...}
 * placeholders become plain ? markers, each row's column values are converted by the JDBC type of
 * the matching input column and bound as parameters, and result rows from every execution go into
 * one table builder typed from the output columns. With no input columns it hands the whole call
 * to the inherited execute. setInputColumns and setOutputColumns must be called before execute,
 * because createPrepareStatement and getColumnTypes read those arrays. Row iterator, statement and
 * connection are closed in nested finally blocks, innermost first.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBTableXMLGenerator;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperation;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class executes a select query statement according to an input data.
 * First, it sets the data parameters into a query statement.
 * Then, it executes a select query, retrieve a data, and build it on a TableData.
 * Finally, it returns the TableData in the result map.
 */
public class OracleExecuteSelectQueryOperation extends ExecuteSelectQueryOperation {
	/**
	 * Non-greedy, so "?{a} and ?{b}" gives two matches rather than one match spanning both
	 * placeholders.
	 */
	private static final Pattern pattern = Pattern.compile("\\?\\{.*?\\}");
	private ColumnObject [] inputColumns;
	private ColumnObject [] outputColumns;


	protected OracleExecuteSelectQueryOperation(DBResource dbResource, OperationContext context, boolean useXMLPull) throws Exception {
		super(dbResource, context, useXMLPull);
	}
	
	@SuppressWarnings("unchecked")
	public Map execute(Map input) throws Exception {
		// Null or empty inputColumns means the query takes no per-row parameters, so the inherited
		// single-execution path is used.
		if (inputColumns == null || inputColumns.length == 0) {
			return super.execute(input);
		}
		OperationContext context = getContext();
		Object mainData = input.get("main_data");
		DBConnection con = null;
		try {
			con = getConnection();
			
			DBPreparedStatement stmt = null;
			
			try {
				stmt = createPrepareStatement(con);

				TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(getColumnTypes(), isLargeData());
				DBTableXMLGenerator generator = new DBTableXMLGenerator(builder, context);
				int rowCount = 0;

				TableRowIterator trit = null;
				
				try{
					generator.startConstruction();
					Row row;
					int loopCount = 0;
					trit = DataParserFactory.newTableRowIterator(mainData);
					Object[] objs;
					while (trit.hasNext()) {
						row = trit.next();
						objs = new Object[row.getColumnCount()];
						// Every input row must have exactly as many columns as inputColumns; a
						// mismatch aborts with the 1-based row number, the row's column count and
						// the expected count.
						if(inputColumns.length != objs.length){							
							final String args[] = {
								String.valueOf(loopCount + 1),
								String.valueOf(objs.length),
								String.valueOf(inputColumns.length)
							};
							final String msg = Messages.getString("OracleExecuteSelectQueryOperation.execute.update.query.column.count.mismatch", args);
							throw new IllegalStateException(msg);
						}
						for (int i = 0, length = objs.length; i < length; i++) {
							Column col = row.getColumn(i);
							// A null column leaves objs[i] null, and that null is what gets bound
							// for this parameter.
							if (col == null) {
								continue;
							}
							objs[i] = convertColumnValue(i, col);
						}
						
						DBResult rs = null;
						try{
							// loopCount is post-incremented, so the first row executes with 0 and
							// the next row's mismatch message reports the correct 1-based number.
							rs = executeQuery(stmt, loopCount++, objs);
							if (context.log().isFinestEnabled()) {
								context.log().finest(Messages.getString("OracleExecuteSelectQueryOperation.execute.select.query.succeeded"));
							}
							// The value buildRow returns, the result's row id after its last
							// next(), is added to rowCount and becomes the reported count.
							rowCount += this.buildRow(rs, generator, context);
						} finally{
							if(rs != null) rs.close();
						}
						
						// Clears this row's bindings so nothing carries over into the next
						// execution of the same statement.
						stmt.clearParameters();
						DataProcessingUtil.checkInterrupted();
					} 
					generator.endConstruction();
					context.log().finfo(Messages.getString("OracleExecuteSelectQueryOperation.retrieve.data.succeeded", new Object[] { Integer.valueOf(rowCount) }));
					Map ret = new HashMap();
					ret.put("count", String.valueOf(rowCount));
					ret.put("error_code", Integer.valueOf(0));
					ret.put("main_data", builder.getResult());
					return ret;
				}finally{
					if(trit != null) trit.close();
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		} finally {
			if (con != null) {
				con.close();
			}
		}
	}


	private DBResult executeQuery(DBPreparedStatement stmt, int loopCount, Object[] objs) throws Exception{
		StringBuilder sb = null;
		if (log().isDebugEnabled()) {
			// The debug line starts with the 1-based execution number and the prefix, then the
			// values joined by commas and a closing bracket, e.g. 3, prefix, "a,5]".
			sb = new StringBuilder(loopCount + 1 + Messages.getString("OracleExecuteSelectQueryOperation.debug.message.prefix"));
		}
		for (int i = 0; i < objs.length; i++) {
			// JDBC parameter positions are 1-based, so objs[0] binds to the first ? marker.
			stmt.setParam(loopCount, i + 1, objs[i]);
			if (sb != null) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(objs[i]);
			}
		}
		if (sb != null) {
			sb.append("]");
			log().debug(sb.toString());
		}
		return stmt.executeQuery();
	}
	
	private int buildRow(DBResult rs, DBTableXMLGenerator generator, OperationContext context)throws Exception{
		for (; rs.next(); ) {
			generator.buildRow(rs);
			// Interruption is checked per result row here and once per input row in execute.
			DataProcessingUtil.checkInterrupted();
		}
		final int rowId = rs.getRowID();
		if (context.log().isFinestEnabled()) {
			context.log().finest(Messages.getString("OracleExecuteSelectQueryOperation.retrieve.data.succeeded", new Object[] { Integer.valueOf(rowId) }));
		}
		return rowId;
	}

	public void setInputColumns(ColumnObject[] inputColumns) {
		this.inputColumns = inputColumns;
	}

	public void setOutputColumns(ColumnObject[] outputColumns) {
		this.outputColumns = outputColumns;
	}
	
	/**
	 * One builder column type per output column, in outputColumns order.
	 */
	private int[] getColumnTypes(){
		final int[] columnTypes = new int[outputColumns.length];
		for(int i = 0, length = outputColumns.length; i < length; i++){
			columnTypes[i] = outputColumns[i].getDsType();
		}
		return columnTypes;
	}
	
	private Object convertColumnValue(int indexNo, Column col) throws Exception {
		// The accessor is chosen by the data-store type derived from the input column's JDBC type;
		// -1 and any code not listed fall back to the raw getData value.
		int type = TypeConverter.toDSType(inputColumns[indexNo].getJdbcType());
		
		switch (type) {
			case -1:
			return col.getData();
			case 0:
			return col.getByteValue();
			case 1:
			return col.getShortValue();
			case 2:
			return col.getIntegerValue();
			case 3:
			return col.getLongValue();
			case 4:
			return col.getFloatValue();
			case 5:
			return col.getDoubleValue();
			case 6:
			return col.getBigDecimalValue();
			case 7:
			return col.getBooleanValue();
			case 10:
			return col.getDateValue();
			case 9:
			return col.getStringValue();
			case 11:
			return col.getByteArrayValue();
		}
		return col.getData();
	}

	protected DBPreparedStatement createPrepareStatement(DBConnection con) throws Exception{
		Matcher matcher = pattern.matcher(getQuery());
		// In a replacement string a backslash escapes the next character, so each placeholder
		// becomes a literal ?, e.g. "WHERE id = ?{id}" becomes "WHERE id = ?".
		final String replacedQuery = matcher.replaceAll("\\?");
		if(log().isDebugEnabled()){
			log().debug(replacedQuery);
		}
		DBPreparedStatement stmt = con.prepareStatement(replacedQuery);
		// Types are assigned by position, so the i-th ? gets the JDBC type of the i-th input
		// column; the names inside the braces play no part in the mapping.
		final int[] types = new int[inputColumns.length];
		int roopCounter = 0;
		for(ColumnObject column: inputColumns){
			types[roopCounter++] = column.getJdbcType();
		}
		stmt.setParamTypes(types);
		return stmt;
	}
}
