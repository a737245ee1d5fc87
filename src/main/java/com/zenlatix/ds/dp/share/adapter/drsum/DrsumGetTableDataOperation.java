/*
 * Reads every row of one configured table through the connection resource named by CONNECTION and
 * returns it as table data under main_data. The constructor resolves the resource, table name,
 * fetch size and selected columns once, then fixes the select statement. execute runs that
 * statement with the table name bound as its single parameter and fetches rows in batches. Each
 * value is converted by a per-column action taken from the resource before the row is passed to
 * the generator. In parallel stream mode a separate thread does the fetching and owns and closes
 * the cursor and statement; otherwise fetching runs inline and the row count is also returned.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWExceptionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DrsumGetTableDataOperation implements Operation {

	/**
	 * Rows requested per fetch when get.cursor.fetchsize is absent or not a valid integer.
	 */
	public static final int DEFAULT_FETCH_SIZE = 1000;
	private final boolean largeData;
	private final OperationContext context;
	private final String referenceName;
	private final String tableName;
	private final DrsumConnectionResource resource;
	/**
	 * Column metadata in query order; its length sets the width of every converted row and of the
	 * column type array.
	 */
	private final DWColumnInfoWrapper[] targetColumns;
	/**
	 * Either 'select * from ?' or a list such as 'select A,C from ?' with the chosen column names;
	 * the table name is bound to the placeholder at execution.
	 */
	private final String queryString;
	private int fetchSize = DEFAULT_FETCH_SIZE;

	public DrsumGetTableDataOperation(OperationConfiguration conf, OperationContext context, Properties props)
            throws Exception {

		this.context = context;

        referenceName = conf.getValue("CONNECTION").toString();
        this.resource = (DrsumConnectionResource) context.getResource(this.referenceName);
        if (this.resource == null) {
            throw new ResourceNotFoundException(this.referenceName);
        }

        tableName = conf.getValue("TABLE_NAME").toString();
        // An empty name is rejected here; a missing CONNECTION resource has already failed above.
        if (tableName.equals("")) {
        	throw new InvalidPropertyConfigurationException(
        			Messages.getString("put.table.data.table.name.not.defined"));
        }
        this.largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
        int fetchSizeNum = DEFAULT_FETCH_SIZE;
		// A non-numeric property such as "abc" only logs a warning and leaves the default of 1000
		// in place.
		try {
			fetchSizeNum = Integer.parseInt(props.getProperty("get.cursor.fetchsize", String.valueOf(DEFAULT_FETCH_SIZE)));
		} catch (Exception e) {
			context.log().warn("failed read adapter.properties", e);
		}
		this.fetchSize = fetchSizeNum;

		ArrayList<DWColumnInfoWrapper> selectedColumnInfoWrappers = new ArrayList<DWColumnInfoWrapper>();
		Configuration.Table schemaSettings = conf.getTable("TYPE_TABLE");
		Assert.notNull(schemaSettings, "'schemaSettings'");

		DbiConnectionExWrapper conn = this.resource.getDbiConnectionEx();
		// Schema entries are picked by the same row index as TYPE_TABLE, so both are expected to
		// list the columns in the same order.
		DWColumnInfoWrapper[] tableColumnInfoWrappers = conn.getSchema(tableName);
		StringBuilder targetColumnNamesBuilder = new StringBuilder();
		/*
		 * 全カラムの数。
		 * tableColumnInfoWrappers.lengthと同じ値（はず）だが、念のため
		 */
		int tableColumnCount = schemaSettings.getRowCount();
		/*
		 * 選択されたカラムの数
		 */
		int selectedColumnCount = 0;
		for (int i = 0; i < tableColumnCount; i++) {
			// Example: rows A, B, C with TARGET_COLUMN true, false, true give the name list "A,C",
			// two selected wrappers and selectedColumnCount 2.
			if (schemaSettings.getValue(i, "TARGET_COLUMN").toBoolean(true)) {
				if (selectedColumnCount > 0) {
					targetColumnNamesBuilder.append(",");
				}
				selectedColumnInfoWrappers.add(tableColumnInfoWrappers[i]);
				targetColumnNamesBuilder.append(schemaSettings.getValue(i, "NAME_COLUMN").toString());
				selectedColumnCount++;
			}
		}
		// A table with columns but none selected is a configuration error; an empty TYPE_TABLE
		// falls through to the select-all branch.
		if (tableColumnCount > 0 && selectedColumnCount == 0) {
			throw new InvalidPropertyConfigurationException(
				Messages.getString("DrsumGetTableDataOperation.NO_TARGET_COLUMNS_SELECTED"));
		}
		// When every row is selected, the name list is replaced by '*' and the full schema array
		// is used, so the types still line up with the returned columns.
		if (selectedColumnCount < tableColumnCount) {
			this.targetColumns = selectedColumnInfoWrappers.toArray(new DWColumnInfoWrapper[selectedColumnCount]);
		} else {
			this.targetColumns = tableColumnInfoWrappers;
			targetColumnNamesBuilder = new StringBuilder("*");
		}
		this.queryString = new StringBuilder("select ").append(targetColumnNamesBuilder).append(" from ?").toString();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.zenlatix.ds.dp.spi.Operation#execute(java.util.Map)
	 */
	public Map execute(final Map inputData) throws Exception {

		final Map ret = new HashMap();
		// Cleared once the parsing thread takes ownership of the cursor and statement, so that
		// neither finally block closes them while the thread is using them.
		boolean closeInputStream = true;
		DbiPreparedExWrapper statement = null;
		try {
			Assert.notNull(this.resource, "resource must be set");
			Assert.notNullNorBlank(this.tableName, "tableName");
			final LoggingContext log = this.context.log();
			Assert.notNullNorBlank(this.tableName, "tableName");
			log.finfo( Messages.getString( "get.table.data.start", this.tableName));

			DbiConnectionExWrapper conn = this.resource.getDbiConnectionEx();

			String selectQueryString = queryString;
			//select * from ?
			//  ↑ここにはテーブル名が入る。

			statement = conn.preparedEx(selectQueryString);
			statement.setParamSize(1);
			statement.setParamNumber(1, this.tableName);
			DbiCursorExWrapper cursor = null;
			try {
				log.finfo( Messages.getString( "get.table.data.query.succeeded") );
				// Types and converters are resolved per column before the query runs, in the same
				// order as targetColumns.
				final int[] columnTypes = new int[targetColumns.length];
				Actions.GetParamObject[] getParamObjectActions = new Actions.GetParamObject[targetColumns.length];
				DrSumColumnObject[] columnObjects = this.resource.getColumnObjects();
				for (int i = 0; i < targetColumns.length; i++) {
					// convertion
					columnTypes[i] = DrSumTypeConverter.drsumTypeToDSType(columnObjects, targetColumns[i].get_m_iType());
					getParamObjectActions[i] = this.resource.getGetParamObjectAction(targetColumns[i]);
				}
				cursor = statement.executeQuery();
				// The record count drives the batching below. Fewer records than fetchSize need
				// one fetch; otherwise batches repeat until their lengths add up to the count. For
				// example, 2500 records at 1000 per fetch take batches of 1000, 1000 and 500.
				int recordCount = cursor.getRecordCount();
				TableDataBuilder builder = null;
				if (this.context.isParallelStreamProcessing()) {
					// use parallel stream processing
					builder = DataBuilderFactory.newPSPTableDataBuilder(
							columnTypes);
					final DrsumTableXMLGenerator generator = new DrsumTableXMLGenerator( builder, this.context);
					final DbiCursorExWrapper cursorCopy = cursor;
					final DbiPreparedExWrapper statementCopy = statement;
					final int recordCountCopy = recordCount;
					final LoggingContext logCopy = log;
					final Actions.GetParamObject[] getParamObjectActionsCopy = getParamObjectActions;
					// The thread builds rows while the caller consumes the builder result. It
					// closes the cursor and then the statement even on failure, and it passes any
					// Throwable to the generator instead of letting it escape the thread.
					Thread parsingThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								try {
									generator.startConstruction();
									String[][] data = null;
									if (recordCountCopy < fetchSize) {
										data = cursorCopy.fetchStrings(fetchSize);
										buildRow( generator, getParamObjectActionsCopy, data, resource);

									} else {
										for (int fetchCount = 0; fetchCount < recordCountCopy; fetchCount+=data.length) {
											data = cursorCopy.fetchStrings(fetchSize);
											buildRow( generator, getParamObjectActionsCopy, data, resource);
										}
									}
									generator.endConstruction();
									logCopy.info( Messages.getString( "get.table.data.succeeded", String.valueOf(recordCountCopy)));
								} finally {
									try {
										cursorCopy.close();
									} finally {
										statementCopy.close();
									}
								}
							} catch (Throwable t) {
								generator.setProducerThreadException(t);
							}
						}
					});
					// The thread is returned to the caller under the Thread.class key; the count
					// entry is not set in this mode.
					ret.put( Thread.class, parsingThread);
					parsingThread.start();
					closeInputStream = false;
				} else {
					// Inline path: all rows are built before execute returns, and largeData is
					// passed only to this builder.
					builder = DataBuilderFactory.newTableDataBuilder(
							columnTypes, this.largeData);
					final DrsumTableXMLGenerator generator = new DrsumTableXMLGenerator( builder, this.context);
					generator.startConstruction();
					String[][] data = null;
					if (recordCount < fetchSize) {
						data = cursor.fetchStrings(fetchSize);
						buildRow( generator, getParamObjectActions, data, resource);

					} else {
						for (int fetchCount = 0; fetchCount < recordCount; fetchCount+=data.length) {
							data = cursor.fetchStrings(fetchSize);
							buildRow( generator, getParamObjectActions, data, resource);
						}
					}
					generator.endConstruction();
					log.info( Messages.getString( "get.table.data.succeeded", String.valueOf(recordCount)));
					ret.put( "count", String.valueOf(recordCount));
				}
				// Both paths store the builder result as main_data; in the parallel case it is
				// still being filled while the thread runs.
				ret.put( "main_data", builder.getResult());
			} finally {
				if (cursor != null && closeInputStream) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			// Error details are added to the result map, which travels inside the
			// OperationException. The error code comes from a DWExceptionWrapper or from a cause
			// that is one; otherwise the resource fills the map.
			if (this.resource == null) {
				Integer errorCode = null;
				if (e instanceof DWExceptionWrapper) {
					errorCode = ((DWExceptionWrapper)e).getErrorCode();
				} else if (e.getCause() instanceof DWExceptionWrapper){
					errorCode = ((DWExceptionWrapper)e.getCause()).getErrorCode();
				}
				ret.put("error_code", errorCode);
			} else {
				this.resource.handleException(e, ret);
			}
			throw new OperationException( e, ret);
		} finally {
			if (statement != null && closeInputStream) {
				statement.close();
			}
		}
		return ret;
	}

	public void destroy() throws Exception {
	}

	/**
	 * 行データを構築する。
	 * @param generator
	 * @param getParamObjectActions
	 * @param rows
	 * @param resource
	 * @throws Exception
	 */
	private void buildRow(DrsumTableXMLGenerator generator, Actions.GetParamObject[] getParamObjectActions,
			String[][] rows, DrsumConnectionResource resource) throws Exception {
		// Checks for interruption after each row, so a cancelled run stops between rows rather
		// than after the whole batch.
		for (String[] columnValues : rows) {
			generator.buildRow(convertColumnValues(getParamObjectActions, columnValues, resource));
			// check interruption
			DataProcessingUtil.checkInterrupted();
		}
	}

	/**
	 * Converts one fetched row: column i uses action i, and the number of actions sets the output
	 * length.
	 */
	private Object[] convertColumnValues(
			Actions.GetParamObject[] getParamObjectActions,
			String[] columnValues, DrsumConnectionResource resource)
			throws Exception {
		Object[] paramObjects = new Object[getParamObjectActions.length];
		int length = getParamObjectActions.length;
		for (int i = 0; i < length; i++) {
			paramObjects[i] = getParamObjectActions[i].run(columnValues[i], resource);
		}
		return paramObjects;
	}

}
